/*
 * Backs a three-row menu whose labels (加为专属, 直接退出, 取消) are fixed in a static list, each row
 * inflated from item_chat_end_question with its label shown in tv_menu.
 */
package com.quasania.buyer.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quasania.buyer.R;

import com.google.common.collect.Lists;
import genius.android.view.SBSimpleAdapter;

import java.util.List;

public class ChatEndAlertDlgAdapter extends SBSimpleAdapter<String> {

    /**
     * Shared by every instance and passed to the base class as its data, so its order is the row
     * order.
     */
    private static List<String> menus = Lists.newArrayList("加为专属", "直接退出","取消");

    public ChatEndAlertDlgAdapter(Activity context) {
        super(context, menus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_end_question;
    }

    @Override
    public boolean isConvertViewUseable(View convertView, int position) {
        return false;
    }

    @Override
    public void fillHolder(ViewHolder holder, View convertView, String bean, int position) {

        TextView tv_menu = holder.findViewById(R.id.tv_menu);
        tv_menu.setText(menus.get(position));
    }


}
