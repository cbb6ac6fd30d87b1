/*
 * Binds seller records to item_seller rows showing the nickname followed by rid() and a disabled
 * rating bar. Taps on the send-message text and on the container both go to the same listener with
 * the position and the record. The view passed along tells the listener which of the two was
 * tapped.
 */
package com.quasania.buyer.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.buyer.R;
import com.quasania.model.buyer.SellerInfo;

import genius.android.view.OnViewClickListener;
import genius.android.view.SBSimpleAdapter;

import java.util.List;

public class SellerAdapter extends SBSimpleAdapter<SellerInfo> {
    /**
     * May be null; every tap checks it first and does nothing when it is absent.
     */
    private OnViewClickListener<SellerInfo> onViewClickListener;

    public SellerAdapter(Activity context, List<SellerInfo> list, OnViewClickListener<SellerInfo> onViewClickListener) {
        super(context, list);

        this.onViewClickListener = onViewClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_seller;
    }

    @Override
    public boolean isConvertViewUseable(View convertView, int position) {
        return true;
    }

    @Override
    public void fillHolder(ViewHolder holder, final View convertView, final SellerInfo bean, final int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        ImageView iv_head = holder.findViewById(R.id.iv_head);
        ImageView iv_flag_mine = holder.findViewById(R.id.iv_flag_mine);
        TextView tv_level = holder.findViewById(R.id.tv_level);
        TextView tv_hospital = holder.findViewById(R.id.tv_hospital);
        TextView tv_addr = holder.findViewById(R.id.tv_addr);
        TextView tv_send_msg = holder.findViewById(R.id.tv_send_msg);
        RatingBar rating = holder.findViewById(R.id.rating);
        final View container = holder.findViewById(R.id.container);

        // Four spaces separate the nickname from the rid() value, so nickname A with rid 12 shows
        // as "A    12".
        String name = bean.nickname + "    ";
        tv_name.setText(name + bean.rid());

        // Disabled so touches cannot change it.
        rating.setEnabled(false);

        // Setting a listener on each bind replaces the earlier one, so the captured position and
        // bean always match the row's current data.
        tv_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onViewClicked(position, bean, tv_send_msg);
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onViewClicked(position, bean, container);
                }
            }
        });
    }
}
