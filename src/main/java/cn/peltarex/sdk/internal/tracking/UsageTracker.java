package cn.peltarex.sdk.internal.tracking;

import cn.peltarex.sdk.internal.common.Logger;

/**
 * Records the SDK's API calls as debug lines. Debug mode is on when the system property
 * peltarex.debug is true.
 */
public class UsageTracker {
    public static void track(String name) {
        Logger.debug("Invoke " + name);
    }

    public static boolean isEnabled() {
        // True only when peltarex.debug equals "true", ignoring case.
        return Boolean.getBoolean("peltarex.debug");
    }
}
