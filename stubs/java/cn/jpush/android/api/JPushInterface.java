// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: the push service's action and extra names.
// The push server isn't rebuilt: a tapped notification is the NOTIFICATION_OPENED broadcast that a test sends.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    // No push connection to open: there is no push server.
    public static void init(Context context) {
    }
}
