/*
 * A list-item card that wraps an inflated item_beauty_content layout and offers setters that push
 * an image URL, a title, a description and a money string into its child views. Every constructor
 * inflates first, so the setters can be called right after construction.
 */
package com.quasania.buyer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasania.buyer.R;

import genius.android.VanGogh;

public class BeautyItemView extends FrameLayout {
    private ImageView iv_header2;
    private TextView tv_describe2;
    private TextView tv_title2;
    private TextView tv_money;
    public BeautyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public BeautyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BeautyItemView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Inflating with a null parent means the layout root's own size attributes are not
        // applied, and addView below then gives it FrameLayout's default layout parameters.
        LinearLayout rootView = (LinearLayout) View.inflate(getContext(), R.layout.item_beauty_content,null);
        iv_header2 = (ImageView) rootView.findViewById(R.id.iv_header2);
        tv_describe2 = (TextView) rootView.findViewById(R.id.tv_describe2);
        tv_title2 = (TextView) rootView.findViewById(R.id.tv_title2);
        tv_money = (TextView) rootView.findViewById(R.id.tv_money);
        addView(rootView);
    }

    public void setHeader(String url){
        // The image is loaded by VanGogh from the given URL, and the null second argument is
        // passed straight through.
        VanGogh.paper(iv_header2).paintSmallImage(url,null);
    }
    public void setTitle(String title){
        tv_title2.setText(title);
    }
    public void setDescribe(String des){
        tv_describe2.setText(des);
    }
    public void setMoney(String money){
        tv_money.setText(money);
    }
}
