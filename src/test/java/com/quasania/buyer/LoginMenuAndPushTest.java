/*
 * Tests the login screen's phone and SMS-code flow, the main menu's unread badge and entries, a
 * tapped push notification, and the remaining screens, all against the stub server from AppRun.
 * The field s is fetched when each test instance is built, so every test reads and edits replies
 * on that server. form() and code() bring the login screen to a state a test can submit, and the
 * small static helpers read text, click views and read the latest toast. Several tests rewrite one
 * server reply with editReplies to reach refusal paths.
 */
package com.quasania.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quasania.buyer.receiver.JpushReceiver;
import com.quasania.buyer.ui.*;
import com.quasania.buyer.ui.order.OrderDetailActivity;
import com.quasania.buyer.ui.order.OrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import genius.android.SB;
import genius.android.SBConfig;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, the main menu, a tapped notification and the other screens (launch: LaunchTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginMenuAndPushTest {
    Context app = RuntimeEnvironment.getApplication();
    StubServer s = AppRun.server();
    /**
     * Set only by form(); type() and code() use it, so they must run after form().
     */
    LoginActivity login;

    @After
    public void end() {
        AppRun.end();
        AppRun.server();
    }

    static String t(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * True when the view accepts clicks; the code button and submit button use this to show the
     * countdown and the protocol checkbox's effect.
     */
    static boolean on(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    /**
     * Null before any toast has been shown, which is why one caller wraps it in String.valueOf.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Class name of the activity an intent targets, so a test can tell which screen a click or
     * broadcast would start without opening it.
     */
    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /** The launcher on a later start without a user: the login form. */
    void form() {
        // Used before the login screen's launch in each test that needs the form; after 3.5 s of
        // simulated time the login container must be visible.
        Config.setFirstForGuidePage();
        login = Robolectric.setupActivity(LoginActivity.class);
        AppRun.run(3500);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_container).getVisibility());
    }

    /** Asks for a code for phone and types it in. */
    void code(String phone) {
        // The previous code is kept so the wait ends only when the server holds a different code
        // object for this number; with no earlier code old is null and any new code ends it.
        String old = s.lastSmsCode(phone);
        type(R.id.et_phone, phone);
        click(login, R.id.tv_get_code);
        assertTrue(AppRun.until(() -> s.lastSmsCode(phone) != old));
        type(R.id.et_code, s.lastSmsCode(phone));
    }

    @Test
    public void logInWithAnSmsCode() {
        form();
        // Five digits fail the app's own check, so the toast comes without a request to the
        // server.
        type(R.id.et_phone, "12345");
        click(login, R.id.tv_get_code);
        assertEquals("请填写有效的手机号", toast());
        code("13822220001");
        assertEquals("验证码已发送到手机，1分钟后未收到请重新获取", t(login, R.id.tv_hint));
        // The button reads 59 seconds left and is disabled once the countdown has ticked after the
        // code was sent.
        assertTrue(AppRun.until(() -> t(login, R.id.tv_get_code).equals("(59)重新获取")));
        assertFalse(on(login, R.id.tv_get_code));
        AppRun.shot(login, "login-code-asked");
        click(login, R.id.tv_submit);
        assertTrue(AppRun.until(login::isFinishing));
        UserInfoModel u = UserInfoModel.currentUser();
        assertEquals("13822220001", u.mobile);
        // The saved user's sid and ryId must be the ones the server issued to this phone, showing
        // the login reply was stored as given.
        assertEquals(s.user(u.mobile).get("sid"), u.sid);
        assertEquals(s.user(u.mobile).get("ryId"), u.ryId);
        assertFalse(s.clearRequests().toString(), s.clearRequests().toString().contains("api."));
        AppRun.shot(AppRun.next(), "login-main-menu");
    }

    @Test
    public void theCodeRequestCountsDownAndShowsARefusal() throws Exception {
        form();
        click(login, R.id.tv_get_code);
        assertEquals("请填写有效的手机号", toast());
        code("13822220002");
        // Advances the main looper's clock 61 s, past the one-minute countdown, so the button and
        // hint return to their starting texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", t(login, R.id.tv_get_code));
        assertTrue(on(login, R.id.tv_get_code));
        assertEquals("为了方便咨询师与您建立联系，请验证手机号", t(login, R.id.tv_hint));
        // From here the code endpoint answers with code 1 and a message; the app re-enables the
        // button and shows that message as a toast without starting a countdown.
        s.editReplies("user/phonecode", r -> "{\"code\":1,\"message\":\"发送过于频繁\"}");
        click(login, R.id.tv_get_code);
        assertTrue(AppRun.until(() -> on(login, R.id.tv_get_code)));
        assertEquals("发送过于频繁", toast());
        assertEquals("获取验证码", t(login, R.id.tv_get_code));
    }

    @Test
    public void loginMistakes() {
        form();
        // Unchecking the protocol box disables submit and checking it again enables it.
        click(login, R.id.cb_protocol);
        assertFalse(on(login, R.id.tv_submit));
        click(login, R.id.cb_protocol);
        assertTrue(on(login, R.id.tv_submit));
        // Seven digits pass the field but fail the submit check: a toast and a red hint, with no
        // request sent.
        type(R.id.et_phone, "1382222");
        type(R.id.et_code, "123456");
        click(login, R.id.tv_submit);
        assertEquals("手机号码输入有误", toast());
        assertEquals("手机号码错误，请正确填写手机号码", t(login, R.id.tv_hint));
        assertEquals(app.getColor(R.color.font_login_red), ((TextView) login.findViewById(R.id.tv_hint)).getCurrentTextColor());
        type(R.id.et_phone, "13822220003");
        type(R.id.et_code, "");
        click(login, R.id.tv_submit);
        assertEquals("请输入有效的验证码", toast());
        // A well-formed but wrong code is rejected by the server, which the hint reports.
        type(R.id.et_code, "000000");
        click(login, R.id.tv_submit);
        assertTrue(AppRun.until(() -> t(login, R.id.tv_hint).equals("手机号或验证码填写错误")));
        // A consultant's phone with the same code is refused with a toast naming consultants;
        // afterwards no user is saved, so sid stays empty.
        type(R.id.et_phone, s.consultantPhone(0));
        click(login, R.id.tv_submit);
        assertTrue(AppRun.until(() -> String.valueOf(toast()).contains("咨询师")));
        AppRun.shot(login, "login-wrong-code");
        assertEquals("", UserInfoModel.currentUser().sid);
    }

    @Test
    public void aMissingTokenIsFetchedARefusedOneRenewed() throws Exception {
        // The regex matches the whole ryToken pair in the login reply so it can be replaced with
        // an empty token and later with one the IM refuses.
        String phone = "13822220004", token = "\"ryToken\":\"[^\"]*\"";
        s.editReplies("user/login", r -> r.replaceAll(token, "\"ryToken\":\"\""));
        form();
        code(phone);
        click(login, R.id.tv_submit);
        // With an empty token the app fetches one itself: the saved token equals the server's and
        // the main menu is the next screen.
        assertTrue(AppRun.until(login::isFinishing));
        assertEquals(s.user(phone).get("ryToken"), UserInfoModel.currentUser().ryToken);
        assertEquals(MainMenuActivity.class.getName(), cls(AppRun.nextIntent()));
        // Clears the screens and the saved user so the second login starts from scratch.
        AppRun.end();
        UserInfoModel.logout();

        s.editReplies("user/login", r -> r.replaceAll(token, "\"ryToken\":\"refused\""));
        form();
        code(phone);
        click(login, R.id.tv_submit);
        // A refused token shows the connection error as a toast and still opens the menu, with
        // tokenRefused set in its intent.
        assertTrue(AppRun.until(() -> "连接服务器失败: token无效".equals(toast())));
        Intent next = AppRun.nextIntent();
        assertTrue(next.getBooleanExtra("tokenRefused", false));
        MainMenuActivity menu = AppRun.open(next);
        // The menu opened with that flag renews the token until it matches the server's, and a
        // consultant's message then reaches the badge.
        assertTrue(AppRun.until(() -> UserInfoModel.currentUser().ryToken.equals(s.user(phone).get("ryToken"))));
        IMUnreadMsg.clearAll();
        s.imSend(s.consultantToken(1), UserInfoModel.currentUser().ryId, "RC:TxtMsg", "{\"content\":\"在吗\"}");
        assertTrue(AppRun.until(() -> "1".equals(t(menu, R.id.tv_menu_unread))));
    }

    @Test
    public void mainMenu() {
        UserInfoModel u = AppRun.login("13822220005");
        IMUnreadMsg.clearAll();
        MainMenuActivity.start(app, false);
        // The intent captured from start() builds the menu through a controller so the test can
        // later pause, stop and destroy it.
        ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class, AppRun.nextIntent()).setup();
        MainMenuActivity menu = c.get();
        // Unread counts were cleared first, so the badge starts hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_menu_unread).getVisibility());
        // The server's line field for this user reads 1 while the menu is up and 2 after it is
        // destroyed.
        assertTrue(AppRun.until(() -> "1".equals(s.user("13822220005").get("line"))));
        Object tags = JSON.parseObject(AppRun.post("customer/order/gettags", "")).getJSONObject("data").get("tags");
        // The tags the server returns must end up stored in SBConfig under tags, compared as JSON.
        assertTrue(AppRun.until(() -> tags.equals(JSON.toJSON(SBConfig.getList("tags", String.class)))));
        s.imSend(s.consultantToken(0), u.ryId, "RC:TxtMsg", "{\"content\":\"您好\"}");
        s.imSend(s.consultantToken(1), u.ryId, "RC:TxtMsg", "{\"content\":\"在吗\"}");
        // Two messages from two different consultants give a badge of 2.
        assertTrue(AppRun.until(() -> "2".equals(t(menu, R.id.tv_menu_unread))));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_menu_unread).getVisibility());
        AppRun.shot(menu, "main-menu");
        int[] entries = {R.id.tv_menu_consult, R.id.rl_menu_sellers, R.id.tv_menu_hospital, R.id.tv_menu_personal};
        Class<?>[] screens = {ScanningActivity.class, ConversationListActivity.class, HospitalActivity.class, PersonalCenterActivity.class};
        // Entry i must start screen i: consult, sellers, hospital and personal center in that
        // order.
        for (int i = 0; i < entries.length; i++) {
            click(menu, entries[i]);
            assertEquals(screens[i].getName(), cls(AppRun.nextIntent()));
        }
        c.pause().stop().destroy();
        assertTrue(AppRun.until(() -> "2".equals(s.user("13822220005").get("line"))));
    }

    @Test
    public void aTappedNotificationOpensMenuOrdersAndTheOrder() {
        AppRun.login("13822220006");
        // The push extra carries the user's first order number, as a tap on a real order
        // notification would.
        String extra = "{\"orderNum\":\"" + ((List<?>) s.user("13822220006").get("orderNums")).get(0) + "\"}";
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        app.sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, extra));
        AppRun.run(100);
        // One tap starts three screens; nextIntent yields the order detail first and the main menu
        // last.
        Intent detail = AppRun.nextIntent(), list = AppRun.nextIntent(), menu = AppRun.nextIntent();
        assertEquals(MainMenuActivity.class.getName(), cls(menu));
        assertEquals(OrderListActivity.class.getName(), cls(list));
        assertEquals(OrderDetailActivity.class.getName(), cls(detail));
        // The detail intent's orderNum must come from the notification's extra.
        assertTrue(extra.contains(detail.getStringExtra("orderNum")));
        AppRun.shot(AppRun.open(menu), "push-menu");
        Activity orders = AppRun.open(list);
        AppRun.run(1500);
        AppRun.shot(orders, "push-orders");
        Activity order = AppRun.open(detail);
        AppRun.run(1500);
        AppRun.shot(order, "push-order");
        // any other push action is ignored
        new JpushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        assertNull(AppRun.nextIntent());
        // a tap on a notification without the order's extra
        new JpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "订单"));
        assertNull(AppRun.nextIntent().getStringExtra("orderNum"));
    }

    @Test
    public void otherScreens() {
        // Splash run i must route to routes[i]. No setup differs between the first two runs, so
        // the first run itself turns the second's target from the guide into the login screen; a
        // saved user before the third sends it to the main menu.
        Class<?>[] routes = {GuideActivity.class, LoginActivity.class, MainMenuActivity.class};
        for (int i = 0; i < routes.length; i++) {
            if (i == 2) AppRun.login("13822220007");
            Activity splash = Robolectric.setupActivity(CopyOfSplashActivity2.class);
            assertTrue(t(splash, R.id.tv_info).endsWith("位咨询师期待为您服务"));
            if (i == 0) AppRun.shot(splash, "other-splash");
            AppRun.run(2200);
            assertEquals(routes[i].getName(), cls(AppRun.nextIntent()));
            assertTrue(splash.isFinishing());
        }
        MyOrdersActivity.start(app);
        Activity orders = AppRun.next();
        // The title is the titlebar's first child, and it reads all orders.
        assertEquals("全部订单", ((TextView) ((ViewGroup) orders.findViewById(R.id.titlebar)).getChildAt(0)).getText().toString());
        AppRun.shot(orders, "other-my-orders");
        // The title bar's left button finishes the screen.
        click(orders, R.id.left_btn);
        assertTrue(orders.isFinishing());
        TpmlActivity.start(orders);
        Activity tpml = AppRun.next();
        assertNotNull(tpml.findViewById(R.id.et_phone));
        // The template screen pushes its title bar down by exactly the status bar's height from
        // SB.display.
        assertEquals(SB.display.statusBarHeight, ((ViewGroup.MarginLayoutParams) tpml.findViewById(R.id.titlebar).getLayoutParams()).topMargin);
        AppRun.shot(tpml, "other-template");
        String url = Urls.getSellerInfoUrl(s.consultantRyId(0));
        X5WebViewlActivity.start(app, url);
        Activity web = AppRun.next();
        // The web screen loads the seller page URL built for consultant 0 unchanged.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        AppRun.shot(web, "other-web-page");
        click(web, R.id.left_btn);
        assertTrue(web.isFinishing());
    }
}
