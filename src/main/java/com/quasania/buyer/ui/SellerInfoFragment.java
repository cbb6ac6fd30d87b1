/*
 * Renders a SellerDetail into injected views and opens a chat with that seller when submit is
 * tapped. The host activity calls refreshSellerInfo, which stores the seller and fills the views.
 * The click handler reads that stored seller, so it depends on refreshSellerInfo having run first.
 * It checks the seller's rid and then its level before any chat starts.
 */
package com.quasania.buyer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.buyer.App;
import com.quasania.buyer.BaseFragment;
import com.quasania.buyer.R;
import com.quasania.buyer.UIMgmr;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.SellerDetail;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.VanGogh;

public class SellerInfoFragment extends BaseFragment {
    @ViewInject(R.id.iv_seller_head)private ImageView iv_seller_head;
    @ViewInject(R.id.tv_seller_name)private TextView tv_seller_name;
    @ViewInject(R.id.tv_seller_hospital)private TextView tv_seller_hospital;
    @ViewInject(R.id.tv_desc)private TextView tv_desc;
    @ViewInject(R.id.tv_prompt)private TextView tv_prompt;
    @ViewInject(R.id.tv_submit)private TextView tv_submit;
    @ViewInject(R.id.rating)private RatingBar rating;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_seller_info;
    }

    @Override
    public void onCreateView() {
        // Injection into root must come before the listener is attached; otherwise tv_submit is
        // still null.
        ViewUtils.inject(this,root);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if ( SB.common.isEmpty(seller.rid()) ) {
                    CustomTost.MakeCustomToast(App.app, "该咨询师信息不全，无法聊天", 2).show();
                } else if ( Utils.toInt(seller.level) < 3){
                    CustomTost.MakeCustomToast(App.app, "该咨询师等级为" + Utils.toInt(seller.level) + ", 无法提供服务",3).show();
                } else {
                    // The condition holds only when type is "0", so only that seller is added as a
                    // friend before the chat opens.
                    if(!seller.type.equals("1") && !seller.type.equals("2") && seller.type.equals("0")){
                        Worker.takeItAsFriend(seller.rid());
                    }
                    UIMgmr.startChat(agent.getActivity(),seller.rid(),seller.nickname);
                }
                break;
        }
    }

    private SellerDetail seller;

    public void refreshSellerInfo(SellerDetail t) {
        this.seller = t;
        fillData();
    }

    protected void fillData() {
        VanGogh.paper(iv_seller_head).paintSmallImage(seller.portraitUri, null);
        tv_seller_name.setText(seller.nickname);
        tv_seller_hospital.setText(seller.hospitalName);
        tv_desc.setText(seller.signature);
        // The maximum is 5 and progress equals the level, so level 3 fills three of five steps.
        rating.setMax(5);
        rating.setProgress(Utils.toInt(seller.level));
    }


}
