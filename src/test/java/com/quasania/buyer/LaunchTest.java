/*
 * Drives the app's launch under Robolectric against the stub server from AppRun. One test starts
 * with a saved user and expects the launcher to finish and open the main menu. The other starts
 * from the package's launch intent on a first run and walks the guide's pages to the login form.
 * Simulated time is advanced with AppRun.run instead of real waits, and end() runs after each
 * test.
 */
package com.quasania.buyer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quasania.buyer.ui.GuideActivity;
import com.quasania.buyer.ui.LoginActivity;
import com.quasania.buyer.ui.MainMenuActivity;
import com.quasania.buyer.ui.RegistProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @After
    public void end() {
        AppRun.end();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void storedUserGoesStraightToTheMainMenu() {
        StubServer s = AppRun.server();
        // With the user saved on the next line, the launcher does not stop at the login form but
        // finishes and opens the main menu within 2.5 s of simulated time.
        Config.setFirstForGuidePage();
        UserInfoModel u = AppRun.login("13811110000");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        AppRun.run(2500);
        MainMenuActivity menu = AppRun.next();
        assertTrue(login.isFinishing());
        // connected with the stored token: a consultant's message reaches the menu's count
        IMUnreadMsg.clearAll();
        s.imSend(s.consultantToken(0), u.ryId, "RC:TxtMsg", "{\"content\":\"您好\"}");
        // One message from consultant 0 must raise the badge to 1, which only happens once the IM
        // session made from the saved token is connected.
        assertTrue(AppRun.until(() -> "1".equals(text(menu, R.id.tv_menu_unread))));
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheLoginForm() {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        Activity login = AppRun.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The info line starts at 1 hospital and 10 consultants; the later check on the second
        // login screen expects the figures the server returned instead.
        assertEquals("用户端" + App.getVersion(), text(login, R.id.tv_appName));
        assertEquals("1家认证医院的10位咨询师期待为您服务", text(login, R.id.tv_info));
        AppRun.run(1000);
        AppRun.shot(login, "launch-logo");
        AppRun.run(1500);
        GuideActivity guide = AppRun.next();
        assertTrue(login.isFinishing());
        // One screenshot and one tap per guide page; the third tap leaves the guide, and
        // AppRun.next then yields a fresh LoginActivity.
        for (int page = 0; page < 3; page++) {
            AppRun.shot(guide, "launch-guide" + page);
            guide.findViewById(R.id.fl_guide).performClick();
        }
        LoginActivity second = AppRun.next();
        // the server's counts, fetched by the first launch
        JSONObject counts = JSON.parseObject(AppRun.post("customer/user/index", "")).getJSONObject("data");
        assertEquals(counts.getString("hospitalNum") + "家认证医院的" + counts.getString("zxsNum") + "位咨询师期待为您服务",
                text(second, R.id.tv_info));
        AppRun.run(4000);
        assertEquals(View.VISIBLE, second.findViewById(R.id.login_container).getVisibility());
        // After 4 s the form is visible and no further intent was started, so a first run stops at
        // the login form.
        assertEquals(null, AppRun.nextIntent());
        AppRun.shot(second, "launch-login");
        second.findViewById(R.id.tv_protocol).performClick();
        AppRun.shot(AppRun.<RegistProtocol>next(), "launch-protocol");
    }
}
