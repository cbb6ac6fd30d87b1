/*
 * The login and entry screen for the buyer app. On launch it fades in a large logo, then after two
 * seconds it routes the user. First-time users go to the guide screen, logged-in users go to the
 * main menu, and everyone else sees the logo shrink and move aside to reveal a phone-and-SMS-code
 * form. Requesting a code starts a 60-second countdown on the button. A successful login saves the
 * user, gets a chat token if the response lacked one, connects to RongIMClient, and on any connect
 * outcome opens the main menu and finishes. The views, the countdown timer and the loading dialog
 * are shared fields used across these callbacks.
 */
package com.quasania.buyer.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.Config;
import com.quasania.buyer.G;
import com.quasania.buyer.IM;
import com.quasania.buyer.IMUnreadMsg;
import com.quasania.buyer.R;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.model.LoadingInfo;
import com.quasania.model.VerifyCode;
import com.daimajia.androidviewhover.BlurLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.SBConfig;
import genius.android.ViewMgmr;
import genius.android.date.AdvancedCountdownTimer;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.http.utils.NetUtils;
import genius.android.string.Strings;
import genius.android.thread.SimpleAsyncTask;

import io.rong.imlib.RongIMClient;

/**
 * The activity is the click listener for both the code and submit buttons, so all button clicks
 * pass through onClick.
 */
public class LoginActivity extends BaseActivity {

    /**
     * All view fields are filled by ViewUtils.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.cb_protocol)
    private CheckBox cb_protocol;
    @ViewInject(R.id.blur_layout)
    private BlurLayout blur_layout;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.container_bottom)
    private ViewGroup container_bottom;
    @ViewInject(R.id.container_logo_big)
    private ViewGroup container_logo_big;
    @ViewInject(R.id.container_logo_small)
    private ViewGroup container_logo_small;
    @ViewInject(R.id.login_container)
    private ViewGroup login_container;
    @ViewInject(R.id.tv_appName)
    private TextView tv_appName;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;

    /**
     * Holds the last trimmed phone number read by getVerifyCode or login; the login callback
     * copies it into the saved user.
     */
    private String phone = "";
    /**
     * Shown once login input passes validation, and dismissed on every failure path, on two of the
     * three chat-connect outcomes and in onDestroy.
     */
    private LoadingDialog loadingDialog;

    /**
     * A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added in that case
     * only.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);

        // An alpha of 00 makes the system bar fully transparent over the layout.
        ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
        disableSwipeBack();

        blur_layout.setBlurDuration(550);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle("登录中...");

        tv_get_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // The submit button follows the protocol checkbox, so login can only be triggered while
        // the box is checked.
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_submit.setEnabled(true);
                } else {
                    tv_submit.setEnabled(false);
                }
            }
        });

        // With the G.active_ConvinientLogin flag set, the phone field is prefilled so testing
        // needs no typing.
        if(G.active_ConvinientLogin){
            et_phone.setText("13800000000");
        }

        /*
        * 1. 异步执行初始化信息
        * 2. 执行登录相关，播放logo动画
        * */

        postRun();
        // postRun starts the async setup that ends in the logo animation, while setAppInfo fills
        // the info line at once from cached data.
        setAppInfo();

        // The label text ends with the value of App.getVersion().
        tv_appName.setText("用户端" + App.getVersion());
        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistProtocol.start(agent.getActivity());
            }
        });
    }

    /**
     * The info line comes from the cached LoadingInfo, or from a fresh empty one when none is
     * cached. The server request only refreshes the cache, so new counts appear on the next
     * launch, not now. For example, hospitalNum "12" and zxsNum "300" produce two colored numbers
     * rendered by Html.fromHtml.
     */
    private void setAppInfo(){
        LoadingInfo info = SBConfig.getObject("meididi-info", LoadingInfo.class);
        if(info == null){
            info = new LoadingInfo();
        }
        String color = "#79d2be";
        String content = "<font color={textColor}>{numHospital}</font>家认证医院的<font color={textColor}>{numSeller}</font>位咨询师期待为您服务";
        Spanned s = Html.fromHtml(content.replace("{numHospital}", info.hospitalNum)
                .replace("{numSeller}", info.zxsNum).replace("{textColor}", color));
        tv_info.setText(s);
        Worker.getMeiDiDiInfo("获取启动页信息", new BaseHttpCallback<LoadingInfo>(){
            @Override
            public void onFinish(boolean isSuccess, HttpProblem problem, LoadingInfo t, String errorInfo) {
                if(isSuccess){
                    SBConfig.putObject("meididi-info", t);
                }
            }
        });
    }

    /*
    * 异步执行，执行部分信息初始化，最后执行logo播放动画
    * */
    private void postRun(){
        // onRunning does nothing, so the task only defers IM.initIM and playLogoAnimation to its
        // onFinish.
        new SimpleAsyncTask(){
            @Override
            protected void onRunning() {

            }

            @Override
            protected void onFinish() {
                IM.initIM(agent.getActivity());
                playLogoAnimation();
            }
        }.go();
    }

    /**
     * The logo fades in over 1000 ms, and the routing decision runs 2000 ms after that fade
     * starts.
     */
    private void playLogoAnimation(){
        /*
        * logo播放动画
        * */

        container_logo_big.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(container_logo_big, "alpha", 0, 1).setDuration(1000);
        anim.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left during the delay, no new screen is started.
                if (isFinishing()) return;// 已离开页面

                // The first-run check comes before the login check, so even a logged-in user sees
                // the guide once.
                if (Config.isFirstForGuidePage()) {//首次使用
                    Config.setFirstForGuidePage();//标识首次启动完成
                    GuideActivity.start(agent.getActivity());
                    finish();
                } else {
                    if (UserInfoModel.isLogin()) {
                        MainMenuActivity.start(LoginActivity.this, false);
                        finish();
                    } else {
                        // Only users who are not logged in get the logo move and the login form.
                        logoMoveFromBigToSmall();
                    }
                }
            }
        }, 2000);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_get_code:
                getVerifyCode();
                break;
            case R.id.tv_submit://登录
                login();
                break;
        }
    }

    /**
     * Replaced on each successful code request and cancelled in onDestroy.
     */
    private CheckCodeTickDownTimer timer;

    /**
     * The countdown text uses its own counter starting at 60 and decremented once per tick, not
     * millisUntilFinished. The first tick shows (59) and the button stays disabled until onFinish
     * re-enables it.
     */
    private class CheckCodeTickDownTimer extends AdvancedCountdownTimer {
        private int count = 60;

        public CheckCodeTickDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            count--;
            tv_get_code.setText("({s})重新获取".replace("{s}", count + ""));
        }

        @Override
        public void onFinish() {
            tv_get_code.setEnabled(true);
            tv_get_code.setText("获取验证码");
            changeNotifyToNormal();
        }
    }

    /**
     * The button is disabled and the waiting hint is shown before the response arrives; a failed
     * request restores the button text and hint and toasts the server message. Invalid or empty
     * numbers only produce a toast, and no request is sent.
     */
    private void getVerifyCode() {
        phone = et_phone.getText().toString().trim();
        if (SB.common.isNotEmpty(phone) && Strings.isMobile(phone)) {
            tv_get_code.setEnabled(false);
            changeNotifyToWaitingSms();
            Worker.getCode("获取验证码", phone, new BaseHttpCallback<VerifyCode>() {
                @Override
                public void onFinish(boolean isSuccess, HttpProblem problem, VerifyCode t, String errorInfo) {
                    if (isSuccess) {

                        if(G.active_ConvinientLogin){
                            // With the G.active_ConvinientLogin flag set, the code field is filled
                            // from the response.
                            et_code.setText(t.phonecode);
                        }

                        waitingCodeSms();
                    } else {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("获取验证码");
                        changeNotifyToNormal();
                        CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3.0F).show();
                    }
                }
            });
        } else {
            CustomTost.MakeCustomToast(agent.getActivity(), "请填写有效的手机号", 3.0F).show();
        }
    }

    /**
     * 1 * 60 * 1000 = 60000 ms with 1000 ms ticks, which matches the counter's start value of 60
     * and the "60" written here before the first tick.
     */
    private void waitingCodeSms() {
        tv_get_code.setEnabled(false);
        tv_get_code.setText("({s})重新获取".replace("{s}", "60"));

        timer = new CheckCodeTickDownTimer(1 * 60 * 1000, 1000);
        timer.start();
    }

    /**
     * The checks run in order: network, then phone format, then a non-empty code. The loading
     * dialog appears only after all three pass.
     */
    private void login() {
        if (!NetUtils.isConnected(this)) {
            CustomTost.MakeCustomToast(agent.getActivity(), "没有网络连接", 3.0F).show();
            return;
        }
        phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        if (SB.common.isNotEmpty(phone) && Strings.isMobile(phone)) {
            if (SB.common.isNotEmpty(code)) {

                loadingDialog.show();


                Worker.login("登录", phone, code, new BaseHttpCallback<UserInfoModel>() {

                    @Override
                    public void onFinish(boolean isSuccess, HttpProblem problem, UserInfoModel userInfoModel, String errorInfo) {
                        if (isSuccess) {

                            // The phone from the field read at click time is stored, since the
                            // response's own mobile field is overwritten.
                            userInfoModel.mobile = phone;
                            userInfoModel.save();

                            IM.initJPush();

                            // A chat token returned with the login is used directly; otherwise
                            // getToken fetches one before connecting.
                            if (SB.common.isNotEmpty(userInfoModel.ryToken)) {
                                connectToRongCloud(userInfoModel.ryToken);
                            } else {
                                getToken(userInfoModel.sid);
                            }

                            IMUnreadMsg.clearAll();// 主动清空未读消息
                        } else {
                            loadingDialog.dismiss();
                            // Errors containing that substring are shown as a toast; all other
                            // failures only switch the hint to the bad-account text.
                            if(errorInfo.contains("咨询师")){
                                CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3.0F).show();
                                System.out.println("errorInfo:" + errorInfo);
                            }else{
                                changeNotifyToBadAccount();
                            }
                        }
                    }
                });
            } else {
                CustomTost.MakeCustomToast(agent.getActivity(), "请输入有效的验证码", 3.0F).show();
            }
        } else {
            CustomTost.MakeCustomToast(agent.getActivity(), "手机号码输入有误", 3.0F).show();
            changeNotifyToBadMobile();
        }
    }

    /**
     * Copies the chat id, token, nickname and portrait from the response onto the current saved
     * user, saves it, then connects with that token. On failure it toasts and dismisses the
     * dialog, leaving the user on the form.
     */
    private void getToken(String sid) {
        Worker.getToken("获取token", new BaseHttpCallback<UserInfoModel>() {
            @Override
            public void onFinish(boolean isSuccess, HttpProblem problem, UserInfoModel t, String errorInfo) {
                if (isSuccess) {

                    UserInfoModel u = UserInfoModel.currentUser();
                    u.ryId = t.ryId;
                    u.ryToken = t.ryToken;
                    u.nickname = t.nickname;
                    u.portraitUri = t.portraitUri;

                    u.save();

                    connectToRongCloud(u.ryToken);
                } else {
                    CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3.0F).show();
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Each of the three outcomes opens the main menu and finishes this activity, so a chat failure
     * does not block login. The boolean passed to MainMenuActivity.start is true for an invalid
     * token and false for other errors, and success uses the one-argument overload.
     */
    private void connectToRongCloud(String token) {
        IM.connectToRongCloud(token, new RongIMClient.ConnectCallback() {
            /*
             * 返回 token 已失效，原因：token 过期或者不正确。
             */
            @Override
            public void onTokenIncorrect() {
                loadingDialog.dismiss();
                // Toasts here use App.app, which outlives this activity that finishes right after.
                CustomTost.MakeCustomToast(App.app, "连接服务器失败: token无效", 3.0F).show();
                MainMenuActivity.start(LoginActivity.this.agent.getActivity(), true);
                finish();
            }

            @Override
            public void onSuccess(String userid) {
                // The user id returned by the connect call is stored as ryId, replacing any value
                // from getToken.
                UserInfoModel u = UserInfoModel.currentUser();
                u.ryId = userid;
                u.save();

                MainMenuActivity.start(LoginActivity.this.agent.getActivity());
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                CustomTost.MakeCustomToast(App.app, "连接IM服务器失败", 3.0F).show();
                System.out.println("连接IM服务器失败：" + errorCode.getMessage());
                loadingDialog.dismiss();
                MainMenuActivity.start(LoginActivity.this.agent.getActivity(), false);
                finish();
            }
        });
    }

    /**
     * The four hint helpers share tv_hint: the normal text in white2, and the bad-account,
     * bad-mobile and waiting-SMS texts in font_login_red.
     */
    private void changeNotifyToNormal() {
        tv_hint.setText("为了方便咨询师与您建立联系，请验证手机号");
        tv_hint.setTextColor(getResources().getColor(R.color.white2));
    }

    private void changeNotifyToBadAccount() {
        tv_hint.setText("手机号或验证码填写错误");
        tv_hint.setTextColor(getResources().getColor(R.color.font_login_red));
    }

    private void changeNotifyToBadMobile() {
        tv_hint.setText("手机号码错误，请正确填写手机号码");
        tv_hint.setTextColor(getResources().getColor(R.color.font_login_red));
    }

    private void changeNotifyToWaitingSms() {
        tv_hint.setText("验证码已发送到手机，1分钟后未收到请重新获取");
        tv_hint.setTextColor(getResources().getColor(R.color.font_login_red));
    }

    //启动大的logo缩小移动到底上用来呼出登录动画
    private void logoMoveFromBigToSmall() {
        // The bottom area fades out while the big logo slides by the on-screen offset between the
        // two logo containers. For example, a big logo at (100, 400) and a small one at (40, 120)
        // give distX -60 and distY -280. Both positions are read before any translation is
        // applied.
        ObjectAnimator animBottom = ObjectAnimator.ofFloat(container_bottom, "alpha", 1, 0);
        animBottom.start();

        int[] location = new int[2];
        container_logo_big.getLocationOnScreen(location);
        float startX = location[0];
        float startY = location[1];
        System.out.println("动画--start--" + startX + ", " + startY);
        container_logo_small.getLocationOnScreen(location);
        float endX = location[0];
        float endY = location[1];
        System.out.println("动画--end--" + endX + ", " + endY);

        float distX = endX - startX;
        float distY = endY - startY;

        /*
        * 底部透明度
        * logo移动，缩小
        * */
        PropertyValuesHolder moveX = PropertyValuesHolder.ofFloat("translationX", 0, distX);
        PropertyValuesHolder moveY = PropertyValuesHolder.ofFloat("translationY", 0, distY);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, -0.2f);
        ObjectAnimator translate = ObjectAnimator.ofPropertyValuesHolder(container_logo_big, moveX, moveY, alpha).setDuration(1000);
        translate.start();

        // The listener is added after start(), but the end callback still fires because the 1000
        // ms animation has not finished yet.
        translate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showLoginLayout();

                try {
                    // The login form is already visible here, so a blur failure only prints a
                    // stack trace.
                    blur_layout.addBlurImage(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The small logo scales up from zero over the same 1000 ms, so it appears as the big one
        // arrives.
        container_logo_small.setVisibility(View.VISIBLE);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(container_logo_small, scaleX, scaleY).setDuration(1000);
        scale.start();
    }

    /**
     * The form is made visible before its alpha animation, which runs with the default animator
     * duration.
     */
    private void showLoginLayout() {
        login_container.setVisibility(View.VISIBLE);
        ObjectAnimator animLogin = ObjectAnimator.ofFloat(login_container, "alpha", 0, 1);
        animLogin.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from writing to views after destroy, and dismissing a
        // showing dialog keeps its window from outliving the activity.
        if (timer != null) timer.cancel();
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
