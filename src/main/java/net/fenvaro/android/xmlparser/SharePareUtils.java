/*
 * Wraps one private preferences file for the promotion library. setParam picks the typed put by
 * the value's class. getParam picks the typed get by the default's class, so readers must pass a
 * default of the type that was written.
 */
package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The promotion library's one preference store. Values are typed by the default's or the value's
 * type: Integer, Boolean, or else String.
 */
public class SharePareUtils {
    private static final String FILE_NAME = "fenvaro_promotion";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Types other than Integer and Boolean are stored as text, so a Long 5 comes back as the
        // String "5" and null as "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background; the new value is readable at once from the same
        // file.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        // Any default that is not an Integer, Boolean, String or null fails this cast with a
        // ClassCastException.
        return preferences.getString(key, (String) defaultValue);
    }
}
