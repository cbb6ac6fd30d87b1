package genius.android.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class Logger {
    private static final String TAG = "Logger";

    /** message is a String.format pattern for args; a bad pattern is logged as it is, with the args. */
    public static void d(String message, Object... args) {
        String text;
        try {
            text = String.format(message, args);
        } catch (IllegalFormatException e) {
            // Example: "x=%d" with "a" logs "x=%d [a]".
            text = message + " " + Arrays.toString(args);
        }
        Log.d(TAG, text);
    }
}
