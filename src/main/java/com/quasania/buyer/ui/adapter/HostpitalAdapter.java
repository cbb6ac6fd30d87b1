/*
 * Binds hospital records to item_hospital rows: name, address, a verified marker, a read-only
 * five-step rating and a logo. What a tap does is left to the callback given at construction: a
 * tap on item_root hands it the position, the record and the row view.
 */
package com.quasania.buyer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.buyer.R;
import com.quasania.buyer.model.HospotalInfo;
import com.quasania.buyer.utils.Utils;

import genius.android.SB;
import genius.android.VanGogh;
import genius.android.imageview.CircularImage;
import genius.android.view.OnViewClickListener;
import genius.android.view.SBSimpleAdapter;

import java.util.List;

public class HostpitalAdapter extends SBSimpleAdapter<HospotalInfo> {

    /**
     * Invoked on every row tap, so a non-null listener is expected.
     */
    private OnViewClickListener<HospotalInfo> callback;
    private Context mContext;

    public HostpitalAdapter(Activity context, List<HospotalInfo> list, OnViewClickListener<HospotalInfo> callback) {
        super(context, list);
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    public boolean isConvertViewUseable(View convertView, int position) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_hospital;
    }

    @Override
    public void fillHolder(ViewHolder holder, View convertView, final HospotalInfo bean, final int position) {

        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_address = holder.findViewById(R.id.tv_address);
        TextView tv_title22 = holder.findViewById(R.id.tv_title22);
        ImageView iv_head = (CircularImage) holder.findViewById(R.id.iv_head);
        RatingBar rating = holder.findViewById(R.id.rating);

        tv_title.setText(bean.hospitalName);
        tv_address.setText(bean.hospitalAddress);

        // INVISIBLE rather than GONE keeps the marker's space, so unverified rows keep the same
        // layout as verified ones.
        if (bean.isConfirmedByMeididi()) {
            tv_title22.setVisibility(View.VISIBLE);
        } else {
            tv_title22.setVisibility(View.INVISIBLE);
        }

        // The bar is capped at 5 and disabled below, so it only displays the score and touches
        // cannot change it.
        rating.setMax(5);
        // hospitalPinjia is read as a number; null or non-numeric text shows 0. The fraction is
        // truncated, so 4.7 shows as 4 of 5.
        rating.setProgress(Utils.toInt(bean.hospitalPinjia));
        rating.setEnabled(false);

        // Setting the listener on each bind replaces the previous one, so a tap always reports
        // this bind's position and bean.
        convertView.findViewById(R.id.item_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onViewClicked(position,bean,convertView);
            }
        });

        // With no logo the image is cleared, so a recycled row doesn't keep the previous
        // hospital's logo.
        if (SB.common.isNotEmpty(bean.hospitalLogo)) {
            VanGogh.paper(iv_head).paintSmallImage(bean.hospitalLogo, null);
        } else {
            VanGogh.paper(iv_head).paintSmallImage(null, null);
        }
    }


}
