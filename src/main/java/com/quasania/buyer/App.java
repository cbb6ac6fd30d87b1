/*
 * Sets the static app instance, which other classes use as their context, then initialises SB,
 * Hawk, IMKit and IM in that order before installing a crash handler. The handler sends the stack
 * trace to the server through Worker.submitCrash. It then passes the crash on to the default
 * handler that was there before, if any.
 */
package com.quasania.buyer;

import android.app.Application;
import android.content.pm.PackageManager;

import com.quasania.IMKit;
import com.quasania.buyer.http.Worker;

import genius.android.SB;
import genius.android.hawk.Hawk;
import genius.android.http.BaseHttpCallback;

import java.io.PrintWriter;
import java.io.StringWriter;

public class App extends Application {
	public static App app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		SB.init(this);
		Hawk.init(this);
		IMKit.init(this);
		IM.initIM(this);

		// 崩溃日志交给服务器，然后交回原来的处理者
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				Worker.submitCrash("崩溃日志", sw.toString(), new BaseHttpCallback<Boolean>() {
				});
				if (previous != null)
					previous.uncaughtException(thread, ex);
			}
		});
	}

	/** 清单里的 versionName */
	public static String getVersion() {
		try {
			// Needs App.onCreate to have run, since app is set there; an unknown package name
			// returns an empty string.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
