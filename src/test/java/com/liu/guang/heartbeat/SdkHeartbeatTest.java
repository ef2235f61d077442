package com.liu.guang.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.framework.statistics.cache.StatCacheManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK heartbeat LGSdk.init starts: timed by the host's CustomHeartbeatController, its first
 * beat sends the sdk_heartbeat event to the statistics endpoint on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHeartbeatTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.heartbeat")
    public void initSchedulesTheHeartbeatAndTheFirstBeatReachesTheStatisticsEndpoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LGTestServer server = new LGTestServer();
        List<String> asked = new CopyOnWriteArrayList<>();
        try {
            LGSdk.init(app, LGSdkParams.builder().prdid("10001").channel("1")
                    // the host times the beats: first after 1 ms, then hourly
                    .customHeartbeatController(callback -> {
                        asked.add("initConfig");
                        callback.start(1, 60 * 60 * 1000);
                    }).build());

            long end = System.currentTimeMillis() + 20_000;
            boolean beat = false;
            while (!beat && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(200);
                // the cache sends its events every 15 s; ask for them now
                StatCacheManager.getInstance(app).uploadImmediate();
                String body = server.bodyOf("/api/sensor/event");
                beat = body != null && body.contains("\"eventName\":\"sdk_heartbeat\"");
            }
            assertEquals(List.of("initConfig"), asked);
            assertTrue(server.bodyOf("/api/sensor/event"), beat);
        } finally {
            server.stop();
        }
    }
}
