package eu.talrivo.mobo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences.
 */
public class Prefs {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key gives -1.
     */
    public static int getInt(Context context, String key) {
        return get(context).getInt(key, -1);
    }

    /**
     * A missing key gives null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return get(context).getString(key, def);
    }

    /**
     * A null value removes the key, so a later read under another type finds nothing.
     */
    public static void saveString(Context context, String key, String value) {
        if (value == null) {
            remove(context, key);
        } else {
            get(context).edit().putString(key, value).apply();
        }
    }

    public static void saveInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return get(context).contains(key);
    }
}
