/*
 * Drives session timing, timed and network-triggered uploads, retries, version tagging and the UID
 * through the Robolectric main looper and the collector. Time passes only by idling the looper,
 * and each idle is followed by SdkConfig.flush.
 */
package cn.peltarex.sdk.api.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.peltarex.sdk.api.DCMessageReceiver;
import cn.peltarex.sdk.internal.SdkConfig;
import collector.Collector;

import org.junit.Test;

import java.time.Duration;

public class SessionUploadTest extends CollectorHarness {
    /**
     * Moves the main looper's clock forward by the given seconds, running the tasks that fall due,
     * then flushes.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        SdkConfig.flush();
    }

    @Test
    public void sessionLengthAndGatheredLogReachTheCollector() throws Exception {
        init();
        // An empty item id with null arguments is rejected, and the rejection text is gathered
        // into the uploaded _DESelf_Log event.
        DCItem.use("", null, 1, null, null);
        DCAgent.resume(context);
        // Five idle seconds between resume and pause give a session duration of 5000 ms.
        idle(5);
        DCAgent.pause(context);
        upload();

        assertEquals(5000, received("_DESelf_Session").getLong("duration"));
        assertTrue(received("_DESelf_Log").getJSONObject("params").getString("log").contains("itemId is null"));
    }

    @Test
    public void uploadIntervalIsSetBeforeInitAndUploadsWhileResumed() {
        // Before init, 60 is kept while 29 and 43201 are refused; after init the 30 is ignored,
        // leaving 60 s, which is 60000 ms.
        DCAgent.setUploadInterval(60);
        DCAgent.setUploadInterval(29);
        DCAgent.setUploadInterval(43201);
        init();
        DCAgent.setUploadInterval(30);
        assertEquals(60000, SdkConfig.uploadInterval);

        DCEvent.onEvent("queued");
        // Nothing is sent at 59 s and the timed upload fires at 60 s; after pause, no timed upload
        // happens in 120 s.
        idle(59);
        assertTrue(collector.events("queued").isEmpty());
        idle(1);
        received("queued");
        DCAgent.pause(context);
        DCEvent.onEvent("paused");
        idle(120);
        assertTrue(collector.events("paused").isEmpty());
    }

    @Test
    public void failedUploadKeepsEventsUntilTheCollectorAnswers200() throws Exception {
        init();
        collector.stop();
        DCEvent.onEvent("kept");
        upload();
        collector = new Collector(Integer.parseInt(collector.address().split(":")[1]));
        upload();
        upload();

        assertEquals(1, collector.events("kept").size());
    }

    @Test
    public void networkChangeUploadsAtMostOnceIn30Seconds() {
        init();
        // Zeroing the last-receive time lets the first connectivity broadcast upload; the second,
        // sent right after, must not.
        DCMessageReceiver.lastReceiveTime = 0;
        DCEvent.onEvent("first");
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        received("first");
        assertNotEquals(0, DCMessageReceiver.lastReceiveTime);

        DCEvent.onEvent("second");
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(collector.events("second").isEmpty());
    }

    @Test
    public void versionGoesWithUploadedEvents() throws Exception {
        DCAgent.setVersion(context, "1.2.0");
        init();
        DCEvent.onEvent("versioned");
        upload();

        assertEquals("1.2.0", received("versioned").getString("version"));
    }

    @Test
    public void uidIsEmptyBeforeInitThenStable() {
        assertEquals("", DCAgent.getUID());
        init();
        String uid = DCAgent.getUID();
        assertNotEquals("", uid);
        assertEquals(uid, DCAgent.getUID());
    }
}
