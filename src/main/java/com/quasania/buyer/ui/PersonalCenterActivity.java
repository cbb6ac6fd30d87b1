/*
 * Shows the current user's avatar and nickname, loaded through Worker.getUserInfo, and routes taps
 * on the collection, orders and info rows to their screens. onCreate loads with a loading dialog,
 * and onResume loads again without one, so the screen refreshes each time it comes back. Because
 * of this, opening the screen sends two requests. A successful load also removes the current user
 * from the Rong user-info cache.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.ui.order.OrderListActivity;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.utils.Utils;

import genius.android.SB;
import genius.android.VanGogh;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.imageview.CircularImage;

import io.rong.imkit.RongContext;

public class PersonalCenterActivity extends BaseActivity {


    private CircularImage iv_head;
    private TextView tv_change_head;
    private ImageView iv_back;
    private RelativeLayout ll_collect;
    private RelativeLayout ll_orders;
    private RelativeLayout ll_info;
    private RelativeLayout titlebar;
    private LoadingDialog loadingDialog;
    /**
     * Set from each successful load.
     */
    private UserInfoModel.SimpleUserInfo userInfo = null;


    /**
     * 跳转
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, PersonalCenterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // One dialog is reused by every load; only the first load shows it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle("请稍后...");
        initViews();
        initListener();
        initData(true);
    }

    private void initViews() {
        iv_head = (CircularImage) findViewById(R.id.iv_head);
        tv_change_head = (TextView) findViewById(R.id.tv_change_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_collect = (RelativeLayout) findViewById(R.id.ll_collect);
        ll_orders = (RelativeLayout) findViewById(R.id.ll_orders);
        ll_info = (RelativeLayout) findViewById(R.id.ll_info);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
        // The shared helper adjusts the title bar depending on whether content draws under the
        // status bar.
        Utils.setTitleBar(titlebar, systemBarIsGone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData(false);
    }

    private void initListener() {
        // The activity itself is the listener; onClick dispatches on the view id.
        iv_head.setOnClickListener(this);
        tv_change_head.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        ll_orders.setOnClickListener(this);
    }


    private void initData(boolean isShowDialog) {
        if (isShowDialog) {
            loadingDialog.show();
        }

        Worker.getUserInfo("个人信息", new BaseHttpCallback<UserInfoModel.SimpleUserInfo>() {

            @Override
            public void onFinish(boolean isSuccess, HttpProblem problem, UserInfoModel.SimpleUserInfo simpleUserInfo, String errorInfo) {

                // Dismissed on every result, including the onResume loads that never showed it.
                loadingDialog.dismiss();

                if (isSuccess) {
                    userInfo = simpleUserInfo;
                    // The avatar is drawn from the returned portraitUri.
                    VanGogh.paper(iv_head).paintSmallImage(simpleUserInfo.portraitUri, null);
                    // An empty nickname is shown as "--".
                    tv_change_head.setText(SB.common.isEmpty(simpleUserInfo.nickname) ? "--" : simpleUserInfo.nickname);
                    // 信息有变更，清除用户信息缓存
                    RongContext.getInstance().getUserInfoCache().remove(UserInfoModel.currentUser().rid());
                } else {
                    // “不合法”的错误提示显示为用户名已存在
                    if (SB.common.isNotEmpty(errorInfo) && errorInfo.contains("不合法")) {
                        errorInfo = "用户名已存在";
                    }
                    CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3f).show();

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_collect:
                MyCollectionsActivity.start(agent.getActivity());
                break;
            case R.id.ll_orders:
                // The current user's sid is passed so that the list shows that user's orders.
                OrderListActivity.start(agent.getActivity(), UserInfoModel.currentUser().sid);
                break;
            case R.id.ll_info:
                UserInfoActivity.start(agent.getActivity());
                break;


        }
    }
}
