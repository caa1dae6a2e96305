/*
 * Saves and reads the app version string under one key in the SDK's shared preferences. A version
 * that was never saved reads as empty.
 */
package cn.peltarex.sdk.internal;

import android.content.Context;

import cn.peltarex.sdk.internal.common.Preferences;

public class AppInfo {
    private static final String KEY_VERSION = "DC_APP_VERSION";

    public static void saveVersion(Context context, String version) {
        Preferences.putString(context, KEY_VERSION, version);
    }

    public static String getVersion(Context context) {
        return Preferences.getString(context, KEY_VERSION, "");
    }
}
