/*
 * Hawk's Storage over one private SharedPreferences file named by tag. Every value is stored as a
 * string through String.valueOf, and each write commits at once, returning whether it reached
 * disk. The batch put and remove methods share one editor, so their changes commit together.
 */
package genius.android.hawk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.List;

/** Keeps Hawk's encoded strings in one SharedPreferences file. */
final class SharedPreferencesStorage implements Storage {
    private final SharedPreferences preferences;

    SharedPreferencesStorage(Context context, String tag) {
        preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    @Override
    public <T> boolean put(String key, T value) {
        return preferences.edit().putString(key, String.valueOf(value)).commit();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key) {
        // The cast is unchecked: callers get the stored String, or null when the key is missing.
        return (T) preferences.getString(key, null);
    }

    @Override
    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

    @Override
    public boolean remove(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        // All removals go into one editor, so a single commit applies them together.
        for (String key : keys) {
            editor.remove(key);
        }
        return editor.commit();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public boolean clear() {
        return preferences.edit().clear().commit();
    }

    @Override
    public boolean put(List<Pair<String, ?>> list) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Pair<String, ?> pair : list) {
            // Each pair is written as its second value's String.valueOf text under its first value
            // as the key.
            editor.putString(pair.first, String.valueOf(pair.second));
        }
        return editor.commit();
    }

    @Override
    public int count() {
        // Counts every key in the file, whether or not Hawk wrote it.
        return preferences.getAll().size();
    }
}
