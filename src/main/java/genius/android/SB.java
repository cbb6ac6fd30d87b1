package genius.android;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The library's shared state and small helpers; init is called once by the app's Application.
 */
public class SB {
    public static Context context;
    /** Set by Hawk.init once its storage is ready. */
    public static boolean HAWK_READY = false;

    public static void init(Context c) {
        // The application context outlives every activity, so keeping it in a static field holds
        // no activity alive.
        context = c.getApplicationContext();
        Resources res = context.getResources();
        // The status bar height is looked up by resource name; getIdentifier returns 0 when the
        // platform has none, and the height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        display.statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        display.screenWidth = res.getDisplayMetrics().widthPixels;
    }

    public static class common {
        public static boolean isEmpty(String s) {
            return s == null || s.length() == 0;
        }

        public static boolean isNotEmpty(String s) {
            return !isEmpty(s);
        }

        public static boolean isEmpty(Collection<?> c) {
            return c == null || c.isEmpty();
        }

        public static boolean isNotEmpty(Collection<?> c) {
            return !isEmpty(c);
        }

        public static int count(Collection<?> c) {
            // A null collection counts as 0.
            return c == null ? 0 : c.size();
        }
    }

    public static class display {
        public static int statusBarHeight;
        public static int screenWidth;

        /**
         * Reads SB.context, so SB.init must have run first.
         */
        public static int dip2px(float dp) {
            // Rounds to the nearest pixel: 10dp at density 1.5 gives (int)(15 + 0.5) = 15, and 1dp
            // gives (int)(1.5 + 0.5) = 2.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class collection {
        /** a then b in a new list; a null list counts as empty. */
        public static <T> List<T> combine(List<T> a, List<T> b) {
            List<T> all = new ArrayList<T>();
            if (a != null) all.addAll(a);
            if (b != null) all.addAll(b);
            return all;
        }
    }
}
