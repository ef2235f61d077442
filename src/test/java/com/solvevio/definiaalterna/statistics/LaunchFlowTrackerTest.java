package com.solvevio.definiaalterna.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTrackerTest {

    @Test
    public void subscribeKeepsTheSplashLaunchTypeAndIsTrackedOnce() {
        LaunchFlowTracker t = LaunchFlowTracker.INSTANCE;
        t.drainPendingUpload();
        t.markProcessStarted();
        t.trackSplashShow();
        t.markEnteredBackground();
        assertEquals(LaunchFlowTracker.TYPE_HOT, t.launchType());

        Map<String, Object> subscribe = t.trackSubscribeShow();
        assertEquals(LaunchFlowTracker.TYPE_COLD, subscribe.get(SensorKey.object_string2));
        assertTrue((Long) subscribe.get(SensorKey.object_string1) >= 0L);
        assertNull(t.trackSubscribeShow());

        List<Map<String, Object>> batch = t.drainPendingUpload();
        assertEquals(2, batch.size());
        assertEquals(LaunchFlowTracker.STATE_SPLASH_SHOW, batch.get(0).get(SensorKey.activity_state));
        assertEquals(LaunchFlowTracker.STATE_SUBSCRIBE_SHOW, batch.get(1).get(SensorKey.activity_state));
        assertTrue(t.drainPendingUpload().isEmpty());
    }
}
