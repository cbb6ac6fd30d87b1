/*
 * Base for the app's activities. Each one registers for the logout broadcast in onCreate and
 * unregisters in onDestroy, so a single ACTION_LOGOUT broadcast finishes every open screen.
 * onClick is an empty default that subclasses can override.
 */
package com.quasania.buyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import genius.android.SBSwipeBackActivity;

public abstract class BaseActivity extends SBSwipeBackActivity implements View.OnClickListener {
	/** UserInfoActivity 退出登录时发出，所有页面关闭 */
	public static final String ACTION_LOGOUT = "com.quasania.buyer.logout";

	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper.
	 */
	protected Handler mHandler = new Handler();

	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(logoutReceiver, new IntentFilter(ACTION_LOGOUT));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
}
