package cn.peltarex.sdk;

import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.sdk.internal.tracking.UsageTracker;

import java.util.concurrent.Executors;

/**
 * Puts in place what the SDK needs before its first call: the background worker and the debug
 * switch.
 */
public class SdkInitializer {
    /**
     * Must run before any executeTask or flush, which need worker. The worker is single-threaded,
     * so tasks run in order.
     */
    public void init() {
        SdkConfig.worker = Executors.newSingleThreadExecutor();
        SdkConfig.setDebugMode(UsageTracker.isEnabled());
    }
}
