package com.quasania.buyer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stub server, the main looper and the screens the app opens. */
public class AppRun {

    public static StubServer server() {
        return StubServer.start();
    }

    /** Logs a user in on the stub server (phonecode, then login) and stores it as the app does. */
    public static UserInfoModel login(String phone) {
        // The code request must come first; login then sends the code the server issued for this
        // phone.
        post("customer/user/phonecode", "phone=" + phone);
        String reply = post("customer/user/login", "phone=" + phone + "&phonecode=" + server().lastSmsCode(phone));
        UserInfoModel u = JSON.parseObject(reply).getObject("data", UserInfoModel.class);
        // The phone is set on the reply's model before it is stored.
        u.mobile = phone;
        u.save();
        return u;
    }

    /** A form POST to the shop's server (as the logged-in user), returning the reply's text. */
    public static String post(String route, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Urls.HOST + route).openConnection();
            // Output turns the request into a POST, and the form goes in the body.
            c.setDoOutput(true);
            c.setRequestProperty("sid", UserInfoModel.currentUser().sid);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            // A status that is not 2xx makes getInputStream throw, and the error is rethrown
            // unchecked.
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Ends the IM client's poll that a test left running. */
    public static void end() {
        RongIMClient.getInstance().logout();
    }

    /** Lets the app run for ms of its clock, giving background threads real time to answer. */
    public static void run(long ms) {
        // This makes ms / 50 + 1 steps of 50 ms of looper time, so run(1000) idles 21 times, about
        // 1050 ms.
        for (long t = 0; t <= ms; t += 50) {
            // idleFor moves the paused main looper's clock and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A short real sleep lets background threads reach their HTTP call before the check.
            sleep(5);
            waitForHttp();
        }
    }

    /** Waits (up to 5 s) while another thread is inside an HTTP exchange, so its answer is posted before the clock moves on. */
    static void waitForHttp() {
        long end = System.currentTimeMillis() + 5000;
        // After 5 s of real time the loop moves on even if a thread is still inside HTTP.
        while (System.currentTimeMillis() < end && inHttp()) {
            sleep(5);
        }
    }

    private static boolean inHttp() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped, since it cannot wait on itself.
            if (e.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement f : e.getValue()) {
                // Any frame whose class name ends in HttpURLConnection counts as being inside an
                // exchange.
                if (f.getClassName().endsWith("HttpURLConnection")) return true;
            }
        }
        return false;
    }

    /** Runs the app until cond holds (up to 15 s of real time). */
    public static boolean until(Callable<Boolean> cond) {
        // cond is checked before each step, so a condition that already holds returns without
        // moving the clock.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!cond.call()) {
                // On timeout this returns false and leaves the assertion to the caller.
                if (System.currentTimeMillis() > end) return false;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                sleep(10);
            }
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent of the next screen the app asked for, or null. */
    public static Intent nextIntent() {
        // The intent is taken off the queue, so each started screen is returned once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name a component; an implicit intent has to be resolved first.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the activity through create, start and resume until it is visible.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T next() {
        Intent i = nextIntent();
        // Returns null when no screen was asked for.
        return i == null ? null : AppRun.<T>open(i);
    }

    /** Saves a PNG of the activity's window in target/screens (needs @GraphicsMode(NATIVE)). */
    public static File shot(Activity a, String name) {
        View v = a.getWindow().getDecorView();
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // The window is measured exactly at the screen's pixel size, so it fills the whole bitmap.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        // The result is ignored, since an existing directory is fine.
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    static void sleep(long ms) {
        try {
            // The interrupt is dropped, and the thread's interrupt flag stays cleared.
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
