/*
 * Settings in a private SharedPreferences file named "SBConfig", reached through one shared
 * instance. Strings and booleans are stored as they are, while putObject, getObject and getList
 * route any other value through Gson to a JSON string under the key. Each read and write asks
 * SB.context for the file, so SB.init must have run first. Writes use commit, which returns only
 * once the change is written to disk.
 */
package genius.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Key-value settings in SharedPreferences; objects and lists are kept as JSON strings.
 */
public class SBConfig {
    private static final SBConfig instance = new SBConfig();

    public static SBConfig getInstance() {
        return instance;
    }

    // read on each call, so a new SB.context (a new Application) is followed
    private SharedPreferences sp() {
        return SB.context.getSharedPreferences("SBConfig", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public String get(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public static void putObject(String key, Object obj) {
        instance.put(key, new Gson().toJson(obj));
    }

    public static <T> T getObject(String key, Class<T> cls) {
        String json = instance.get(key, (String) null);
        // A missing key gives null at once, so Gson is never asked to parse an absent value.
        return json == null ? null : new Gson().fromJson(json, cls);
    }

    public static <T> List<T> getList(String key, Class<T> cls) {
        String json = instance.get(key, (String) null);
        // TypeToken.getParameterized builds the List-of-cls type at run time, so Gson makes real
        // cls elements instead of generic maps; e.g. getList("users", User.class) reads a stored
        // JSON array back as a List<User>.
        return json == null ? null : new Gson().<List<T>>fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
