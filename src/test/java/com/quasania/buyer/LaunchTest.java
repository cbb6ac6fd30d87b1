package com.quasania.buyer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quasania.buyer.ui.GuideActivity;
import com.quasania.buyer.ui.LoginActivity;
import com.quasania.buyer.ui.MainMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void storedUserGoesStraightToTheMainMenu() {
        AppRun.server();
        Config.setFirstForGuidePage();
        AppRun.login("13811110000");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        AppRun.run(2500);
        assertEquals(MainMenuActivity.class.getName(), AppRun.nextIntent().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheLoginForm() {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        Activity login = AppRun.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppRun.run(2500);
        GuideActivity guide = AppRun.next();
        assertTrue(login.isFinishing());
        for (int page = 0; page < 3; page++) {
            guide.findViewById(R.id.fl_guide).performClick();
        }
        LoginActivity second = AppRun.next();
        AppRun.run(4000);
        assertEquals(View.VISIBLE, second.findViewById(R.id.login_container).getVisibility());
        assertEquals(null, AppRun.nextIntent());
    }
}
