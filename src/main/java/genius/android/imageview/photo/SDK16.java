/*
 * Wraps View.postOnAnimation, an API 16 call, so callers can post a runnable for the next
 * animation frame.
 */
package genius.android.imageview.photo;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
