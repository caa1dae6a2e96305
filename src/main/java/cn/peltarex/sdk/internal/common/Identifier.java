package cn.peltarex.sdk.internal.common;

import android.content.Context;
import android.text.TextUtils;

import cn.peltarex.sdk.device.DeviceIdHelper;
import cn.peltarex.sdk.internal.SdkConfig;

import java.util.List;
import java.util.UUID;

/**
 * The SDK's id for this device: the first device id when there is one, else a random UUID, made
 * once and kept in Preferences.
 */
public class Identifier {
    private static final String KEY_UID = "DC_UID";

    /**
     * Made once: later calls return the stored uid even if the device ids change.
     */
    public static String getUid() {
        Context context = SdkConfig.getContext();
        String uid = Preferences.getString(context, KEY_UID, "");
        if (TextUtils.isEmpty(uid)) {
            List ids = DeviceIdHelper.getDeviceIds(context);
            if (!ids.isEmpty()) {
                uid = (String) ids.get(0);
            }
            // Covers both an empty id list and an empty first id.
            if (TextUtils.isEmpty(uid)) {
                uid = UUID.randomUUID().toString();
            }
            // Stored so that every event carries the same uid.
            Preferences.putString(context, KEY_UID, uid);
        }
        return uid;
    }
}
