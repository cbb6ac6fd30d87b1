/*
 * Binds projects to item_project_in_order rows that only display data: title, description, a
 * ￥-prefixed price, a logo and an offline marker. At the end of each bind the row view is made
 * non-clickable and non-focusable, and no click listeners are set here.
 */
package com.quasania.buyer.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasania.buyer.R;
import com.quasania.buyer.model.ProjectInfo;
import com.quasania.buyer.utils.Utils;

import genius.android.SB;
import genius.android.VanGogh;
import genius.android.log.Logger;
import genius.android.view.SBSimpleAdapter;

import java.util.List;

public class ProjectAdaper extends SBSimpleAdapter<ProjectInfo> {

    public ProjectAdaper(Activity context, List<ProjectInfo> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_project_in_order;
    }

    @Override
    public boolean isConvertViewUseable(View convertView, int position) {
        return false;
    }

    @Override
    public void fillHolder(ViewHolder holder, final View convertView, final ProjectInfo bean, final int position) {

        ImageView iv_header = holder.findViewById(R.id.iv_header);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_describe = holder.findViewById(R.id.tv_describe);
        TextView tv_money = holder.findViewById(R.id.tv_money);
        TextView tv_isRemove = holder.findViewById(R.id.tv_isRemove);

        // An offline project shows the removed marker and muted text colours.
        if (!bean.isOnline()) {
            tv_isRemove.setVisibility(View.VISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.remove_title));
            tv_describe.setTextColor(context.getResources().getColor(R.color.remove_describe));
        } else {
            tv_isRemove.setVisibility(View.INVISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.normal_title));
            tv_describe.setTextColor(context.getResources().getColor(R.color.normal_describe));

        }

        // Without a logo nothing is drawn and the value is just logged, so iv_header is left as it
        // was.
        if (SB.common.isNotEmpty(bean.projectLogo)) {
            VanGogh.paper(iv_header).paintSmallImage(bean.projectLogo, null);
        } else {
            Logger.d("项目logo：as%", bean.projectLogo);
        }

        tv_title.setText(bean.projectTitle);
        tv_describe.setText(bean.projectMeta);
        // Unlike the text colours above, the price keeps the same colour for online and offline
        // projects.
        tv_money.setText("￥"+ Utils.formatDouble2Point(bean.projectPrice));

        // With clickable and focusable cleared, the row view does not consume taps or focus
        // itself, which in an AdapterView leaves item clicks to the list.
        convertView.setClickable(false);
        convertView.setFocusable(false);
    }
}
