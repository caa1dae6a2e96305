/*
 * Thin wrappers over SharedPreferences in private mode. The plain methods use the DC_PREFERENCES
 * file, while the overloads that take an app id use a file named DC_PREFERENCES_ followed by that
 * id. Writes use apply, so they reach disk in the background while later reads in this process
 * already see them.
 */
package cn.peltarex.sdk.internal.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences, and a file of its own for each app id.
 */
public class Preferences {
    private static final String NAME = "DC_PREFERENCES";

    /**
     * Within a process, Context.getSharedPreferences returns the same instance for the same name.
     */
    private static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context, NAME).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context, NAME).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context, NAME).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context, NAME).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        get(context, NAME).edit().remove(key).apply();
    }

    /**
     * For example, app id app-1 reads from the file DC_PREFERENCES_app-1, kept apart from the
     * shared file.
     */
    public static String getString(Context context, String appId, String key, String defValue) {
        return get(context, NAME + "_" + appId).getString(key, defValue);
    }

    public static void putString(Context context, String appId, String key, String value) {
        get(context, NAME + "_" + appId).edit().putString(key, value).apply();
    }
}
