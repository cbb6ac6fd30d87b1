package genius.android.hawk;

import android.content.Context;

import genius.android.SB;

import java.util.List;

/**
 * Keeps values by key: each value is turned into JSON (Gson), encoded (Base64) and stored in
 * SharedPreferences together with its type, so get gives back the same type, lists included.
 */
public final class Hawk {
    private static Storage storage;
    private static Encoder encoder;
    private static LogLevel logLevel = LogLevel.NONE;

    private Hawk() {
    }

    public static void init(Context context) {
        storage = new SharedPreferencesStorage(context, "Hawk");
        encoder = new HawkEncoder(new Base64Encryption(), new GsonParser());
        // Set last, after storage and encoder exist, so anyone seeing the flag can use Hawk.
        SB.HAWK_READY = true;
    }

    /**
     * Storage and encoder are null until init, so calling put before it throws.
     */
    public static <T> boolean put(String key, T value) {
        // Lists are encoded separately so that their element type survives the round trip.
        String encoded = value instanceof List ? encoder.encode((List<?>) value) : encoder.encode(value);
        return storage.put(key, encoded);
    }

    /** null when nothing is stored under key, or when it can't be read back. */
    public static <T> T get(String key) {
        String encoded = storage.get(key);
        if (encoded == null) {
            return null;
        }
        try {
            // A stored class that no longer exists, or broken data, is logged and read as null.
            return encoder.decode(encoded);
        } catch (Exception e) {
            Logger.e("Hawk.get " + key, e);
            return null;
        }
    }

    public static <T> T get(String key, T defaultValue) {
        T t = get(key);
        return t == null ? defaultValue : t;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }
}
