/*
 * Small static helpers: finish skips a null activity, and startChat opens a private chat with rid
 * under the given title.
 */
package com.quasania.buyer;

import android.app.Activity;
import android.content.Context;

import io.rong.imkit.RongIM;

public class UIMgmr {

	public static void finish(Activity activity) {
		if (activity != null)
			activity.finish();
	}

	/** 和咨询师单聊 */
	public static void startChat(Context context, String rid, String title) {
		RongIM.getInstance().startPrivateChat(context, rid, title);
	}
}
