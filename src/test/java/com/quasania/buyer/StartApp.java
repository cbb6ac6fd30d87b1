package com.quasania.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quasania.buyer.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stub server, then the manifest's launcher screen; the app runs a few seconds and each
 * screen it reaches is saved as a PNG in target/screens. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the run starts where the app itself starts.
        Activity screen = AppRun.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs for the "start.seconds" system property, 8 by default. Each second saves one shot,
        // named like "03-GuideActivity".
        for (int second = 1; second <= Integer.getInteger("start.seconds", 8); second++) {
            AppRun.run(1000);
            System.out.println("screen: " + AppRun.shot(screen, String.format("%02d-%s", second, screen.getClass().getSimpleName())));
            // The guide waits for a tap before moving on.
            if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.fl_guide).performClick();
            }
            // Follows the screen started during the last second; with none, the same screen is
            // shot again.
            Intent next = AppRun.nextIntent();
            if (next != null) {
                screen = AppRun.open(next);
            }
        }
    }
}
