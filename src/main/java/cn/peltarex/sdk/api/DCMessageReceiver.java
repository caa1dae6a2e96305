package cn.peltarex.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Uploads the pending data when the connectivity changes; lastReceiveTime (seconds) is
 * ReceiveTask's throttle.
 */
public class DCMessageReceiver extends BroadcastReceiver {
    public static long lastReceiveTime = 0;

    /**
     * SdkConfig.initialize registers this for CONNECTIVITY_ACTION. Each broadcast starts a new
     * task, and ReceiveTask does the throttling.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        new ReceiveTask(this, context).execute();
    }
}
