package genius.android;

import android.app.Activity;

/**
 * Holds the activity while it lives; getActivity() is null once it is detached.
 */
public class ActivityAttacher {
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        // Dropping the reference lets a destroyed activity be garbage-collected.
        activity = null;
    }

    public Activity getActivity() {
        return activity;
    }
}
