package cn.peltarex.sdk.api.ga;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import cn.peltarex.sdk.api.ga.utils.RoleHelper;
import cn.peltarex.sdk.internal.SdkConfig;
import collector.Collector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Each test starts with a fresh collector stand-in that the SDK points at, and with the SDK's
 * static state as a newly started game has it. AsyncTasks run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CollectorHarness {
    protected Collector collector;
    protected Context context;

    @Before
    public void startCollector() throws Exception {
        collector = new Collector(0);
        System.setProperty("peltarex.server", collector.address());
        context = RuntimeEnvironment.getApplication();
        // Statics outlive a test, so each test resets them. context is private, hence the
        // reflection.
        SdkConfig.isInitialized = false;
        ReflectionHelpers.setStaticField(SdkConfig.class, "context", null);
        SdkConfig.adTrackingEnabled = false;
        RoleHelper.isUsing = false;
        // AsyncTasks run on the calling thread, before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopCollector() {
        // Waits for queued uploads before the collector stops.
        SdkConfig.flush();
        collector.stop();
    }

    protected void init() {
        DCAgent.initWithAppIdAndChannelId(context, "app-1", "ch-1");
    }

    protected void upload() {
        DCAgent.uploadNow();
        // flush waits for the worker, so events handed to it have reached the collector.
        SdkConfig.flush();
    }

    /** The last event received with this id. */
    protected JSONObject received(String id) {
        List<JSONObject> events = collector.events(id);
        assertFalse(id + " not received", events.isEmpty());
        // Takes the last one, so earlier events with this id don't count.
        return events.get(events.size() - 1);
    }
}
