/*
 * Writes a message to the debug log under the tag SBLog.
 */
package genius.android.log;

import android.util.Log;

public class SBLog {
    private static final String TAG = "SBLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
