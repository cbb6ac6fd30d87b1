/*
 * Opens an orders screen with a title bar laid out under a transparent status bar and tinted
 * green. It also looks up a pull-to-refresh list by id. The start method launches it in a new task
 * and, when called from an Activity, runs activityWaitingLeftIn on that Activity.
 */
package com.quasania.buyer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;

import genius.android.SB;
import genius.android.ViewMgmr;
import genius.android.listview.pulltorefresh.PullToRefreshListView;
import genius.android.widget.TitleBar;

public class MyOrdersActivity extends BaseActivity {


    private PullToRefreshListView rf_listview;
    private TitleBar titlebar;
    private boolean systemBarIsGone;



    /**
     * 跳转到该MyOrdersActivity
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, MyOrdersActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called from a non-Activity context as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
        // The transition call is made only when the caller is an Activity, since it needs one.
        if (c instanceof Activity)
            ViewMgmr.activityWaitingLeftIn((Activity) c);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        setTitleBar();
        //初始化
        initViews();
        initData();
        initListener();
    }



    private void initViews() {

        rf_listview = (PullToRefreshListView) findViewById(R.id.rf_listview);




    }

    private void initData() {

    }

    private void initListener() {

    }




    private void setTitleBar() {

        systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
        titlebar = (TitleBar) findViewById(R.id.titlebar);  // titlebar 为控件的id 属性名
        if (systemBarIsGone) {
            ViewGroup.MarginLayoutParams lp;
            lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();

            // The bar grows by the status bar height, and the matching top padding keeps the title
            // below the status bar.
            lp.height = SB.display.dip2px(50) + SB.display.statusBarHeight; //根据屏幕分辨率设置对应手机的高度
            titlebar.setLayoutParams(lp);
            titlebar.setPadding(0, SB.display.statusBarHeight, 0, 0);     //增加这个，标题会偏移到中间
        }
        titlebar.title("全部订单").bgColor(R.color.titleBar_bg)
                .leftButton(R.drawable.btn_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Runs after bgColor, so the text_green background is the one that stays.
        titlebar.setBackgroundColor(getResources().getColor(R.color.text_green));

    }

    @Override
    public void onClick(View view) {

    }
}
