/*
 * Uploads pending data in the background when the device is online and at least 30 seconds have
 * passed since DCMessageReceiver.lastReceiveTime. That static timestamp is shared with
 * DCMessageReceiver, and this task both reads it and resets it.
 */
package cn.peltarex.sdk.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.peltarex.sdk.internal.common.Logger;
import cn.peltarex.sdk.internal.common.NetworkUtils;
import cn.peltarex.sdk.device.CommonUtils;

class ReceiveTask extends AsyncTask<Object, Object, Object> {
    final DCMessageReceiver receiver;

    private final Context context;

    ReceiveTask(DCMessageReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // runs at most once every 30 seconds while the network is connected
        if (CommonUtils.isNetworkConnected(context) && ((CommonUtils.currentTimeSeconds() - DCMessageReceiver.lastReceiveTime) >= 30)) {
            try {
                NetworkUtils.uploadPending(context);
				// The logged gap is computed before the timestamp is reset. For example, if the
				// last run was 45 seconds ago, the log shows "45s".
				Logger.debug("Invoke DCMessageReceiver.receive, reason: network connected，times:" + (CommonUtils.currentTimeSeconds() - DCMessageReceiver.lastReceiveTime) + "s");
                // The timestamp is updated only after uploadPending returns without throwing. If
                // the upload throws, the time stays unchanged and the next run may try again at
                // once.
                DCMessageReceiver.lastReceiveTime = CommonUtils.currentTimeSeconds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The task produces no result, so callers get null.
        return null;
    }
}
