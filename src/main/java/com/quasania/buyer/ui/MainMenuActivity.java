/*
 * Home screen with four entries (consult, conversation list, hospitals, personal center) and an
 * unread-message badge. onCreate registers this activity on the IM event bus so that
 * onEventMainThread receives unread counts, and it reports the user online. When started with the
 * connectIM extra, it connects to the IM server, first fetching a fresh token if the stored one
 * was refused. onDestroy undoes the registration and reports offline, pairing with the calls in
 * onCreate. getToken and connect write the IM user id and token back to the current user's saved
 * record.
 */
package com.quasania.buyer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.IM;
import com.quasania.buyer.R;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.UnReadMsgCountChangeEvent;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.utils.Utils;

import genius.android.ViewMgmr;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.widget.TitleBar;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;

/**
 * 主菜单：咨询、我的咨询师、医院、个人中心
 */
public class MainMenuActivity extends BaseActivity {
    private TextView tv_menu_unread;

    public static void start(Context c) {
        c.startActivity(newIntent(c));
    }

    /**
     * Also connects the IM: with tokenRefused a new token is fetched first, else the stored one is used.
     */
    public static void start(Context c, boolean tokenRefused) {
        // onCreate reads these extras back. connectIM defaults to false there, so the one-argument
        // start never connects.
        Intent intent = newIntent(c);
        intent.putExtra("connectIM", true);
        intent.putExtra("tokenRefused", tokenRefused);
        c.startActivity(intent);
    }

    private static Intent newIntent(Context c) {
        Intent intent = new Intent(c, MainMenuActivity.class);
        // A non-Activity context has no task to join, so the activity needs its own task; started
        // from an Activity, the new screen stacks on the caller's task.
        if (!(c instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        disableSwipeBack();
        TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
        // setSystemBarColor's result tells Utils.setTitleBar whether to grow the title bar by the
        // status bar height.
        Utils.setTitleBar(titlebar, ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000")));
        titlebar.title("首页").bgColor(R.color.titleBar_bg);

        tv_menu_unread = (TextView) findViewById(R.id.tv_menu_unread);
        findViewById(R.id.tv_menu_consult).setOnClickListener(this);
        findViewById(R.id.rl_menu_sellers).setOnClickListener(this);
        findViewById(R.id.tv_menu_hospital).setOnClickListener(this);
        findViewById(R.id.tv_menu_personal).setOnClickListener(this);

        // Registration must come before any unread-count event can reach onEventMainThread;
        // onDestroy unregisters it.
        RongContext.getInstance().getEventBus().register(this);
        Worker.notifyOnline();
        Worker.getTags("标签", new BaseHttpCallback<String>() {
        });

        if (getIntent().getBooleanExtra("connectIM", false)) {
            if (getIntent().getBooleanExtra("tokenRefused", false)) {
                getToken();
            } else {
                connect(UserInfoModel.currentUser().ryToken);
            }
        }
    }

    /**
     * On success the new IM id and token replace the stored ones and are saved before connect uses
     * the token. On failure only the server's error text is shown and no connection is tried.
     */
    private void getToken() {
        Worker.getToken("获取token", new BaseHttpCallback<UserInfoModel>() {
            @Override
            public void onFinish(boolean isSuccess, HttpProblem problem, UserInfoModel t, String errorInfo) {
                if (isSuccess) {
                    UserInfoModel u = UserInfoModel.currentUser();
                    u.ryId = t.ryId;
                    u.ryToken = t.ryToken;
                    u.save();
                    connect(u.ryToken);
                } else {
                    CustomTost.MakeCustomToast(App.app, errorInfo, 3.0F).show();
                }
            }
        });
    }

    /**
     * A token the server rejects, or a connection error, only shows a toast and is not retried
     * here. On success the IM user id the server returns replaces the stored ryId.
     */
    private void connect(String token) {
        IM.connectToRongCloud(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                CustomTost.MakeCustomToast(App.app, "连接服务器失败: token无效", 3.0F).show();
            }

            @Override
            public void onSuccess(String userid) {
                UserInfoModel u = UserInfoModel.currentUser();
                u.ryId = userid;
                u.save();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                CustomTost.MakeCustomToast(App.app, "连接IM服务器失败", 3.0F).show();
            }
        });
    }

    /**
     * 未读消息数
     */
    public void onEventMainThread(UnReadMsgCountChangeEvent e) {
        // The count text is set even for zero, and the badge is then hidden: num 0 hides it, and
        // num 3 shows "3".
        tv_menu_unread.setText(String.valueOf(e.num));
        tv_menu_unread.setVisibility(e.num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu_consult:
                ScanningActivity.start(agent.getActivity());
                break;
            case R.id.rl_menu_sellers:
                ConversationListActivity.start(agent.getActivity());
                break;
            case R.id.tv_menu_hospital:
                HospitalActivity.start(agent.getActivity());
                break;
            case R.id.tv_menu_personal:
                PersonalCenterActivity.start(agent.getActivity());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        RongContext.getInstance().getEventBus().unregister(this);
        Worker.notifyOffline();
        super.onDestroy();
    }
}
