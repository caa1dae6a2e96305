/*
 * Checks how device ids, subscriber ids and operator names are read from a shadowed
 * TelephonyManager. It covers the rejection of invalid ids, the merging of repeated ids and the
 * need for the phone-state permission, and checks that a valid device id becomes the UID after
 * init.
 */
package cn.peltarex.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import cn.peltarex.sdk.api.ga.CollectorHarness;
import cn.peltarex.sdk.api.ga.DCAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

public class DeviceIdTest extends CollectorHarness {
    private ShadowTelephonyManager telephony;

    @Before
    public void grantPhoneState() {
        // Every test starts with READ_PHONE_STATE granted; one test then turns it off on the
        // shadow.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony = shadowOf(context.getSystemService(TelephonyManager.class));
    }

    /**
     * Gives the same id to the default slot and to slots 0 and 1, so a valid id must be listed
     * once, not three times.
     */
    private void setDeviceId(String id) {
        telephony.setDeviceId(id);
        telephony.setDeviceId(0, id);
        telephony.setDeviceId(1, id);
    }

    @Test
    public void deviceIdsAreValidAndListedOnceAndMakeTheUid() {
        // A run of one repeated digit and a ten-digit value must both yield an empty list.
        for (String invalid : new String[]{"111111111111111", "1234567890"}) {
            setDeviceId(invalid);
            assertTrue(DeviceIdHelper.getDeviceIds(context).isEmpty());
        }
        setDeviceId("356938035643809");
        assertEquals(List.of("356938035643809"), DeviceIdHelper.getDeviceIds(context));

        telephony.setSubscriberId("460001234567890");
        assertEquals(List.of("460001234567890"), DeviceIdHelper.getSubscriberIds(context));
        DCAgent.initWithAppIdAndChannelId(context, "app-1", "ch-1");
        // With a valid device id set, the UID after init is that id.
        assertEquals("356938035643809", DCAgent.getUID());
    }

    @Test
    public void withoutPhoneStatePermissionNoIdsAreListed() {
        setDeviceId("356938035643809");
        telephony.setSubscriberId("460001234567890");
        telephony.setReadPhoneStatePermission(false);

        assertTrue(DeviceIdHelper.getDeviceIds(context).isEmpty());
        assertTrue(DeviceIdHelper.getSubscriberIds(context).isEmpty());
    }

    @Test
    public void operatorNames() {
        telephony.setSimOperator("46000");
        telephony.setNetworkOperatorName("Carrier");

        assertEquals("46000", DeviceIdHelper.getSimOperator(context));
        assertEquals("Carrier", DeviceIdHelper.getNetworkOperatorName(context));
    }
}
