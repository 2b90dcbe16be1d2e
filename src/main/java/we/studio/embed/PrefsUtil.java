/*
 * Wraps the private "embed_prefs" SharedPreferences file in static helpers. Every call reopens it
 * through the shared context.
 */
package we.studio.embed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The tracker's SharedPreferences. The context is the one EmbedSDK.init keeps; a value is read
 * with the type of the default given.
 */
class PrefsUtil {

    /**
     * This must be set before any other method runs, since prefs() dereferences it.
     */
    static Context context;

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("embed_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The type of the default picks the getter: Long reads a long, Boolean reads a boolean, and
     * anything else is cast to String. An Integer default would fail that cast.
     */
    static Object getValue(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        return prefs.getString(key, (String) defaultValue);
    }

    static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Only Long and Boolean keep their type. Any other value is saved as String.valueOf, so an
        // Integer 5 becomes "5" and reads back only with a String default.
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates the in-memory values at once and writes to disk later, so a following
        // getValue already sees the new value.
        editor.apply();
    }

    static boolean hasKey(String key) {
        return prefs().contains(key);
    }

    static void removeValue(String key) {
        prefs().edit().remove(key).apply();
    }

    static Map<String, ?> getAll() {
        return prefs().getAll();
    }
}
