package com.liu.guang.framework.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;
import com.tech.cache.store.r.StatDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's events: StatisticsManager stores a click in the stat cache's database, and when the
 * app goes to the background the cache uploads it to the sensor host (a server on 127.0.0.1)
 * and marks the row uploaded once the server answers code 0.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.liu_statistics")
    public void aClickIsCachedAndUploadedWhenTheAppGoesToBackground() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
            LGSdk.init(RuntimeEnvironment.getApplication(), LGSdkParams.builder().prdid("1234").build());
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

            StatisticsManager.getIns(RuntimeEnvironment.getApplication()).doClickStatistics("home", "sign_in", null);

            assertTrue(waitFor(() -> clicks().size() == 1));
            String[] row = clicks().get(0);
            JSONObject content = new JSONObject(row[0]);
            assertEquals("sign_in", content.getString("ck_module"));
            assertEquals("home", content.getString("sa_page"));
            assertFalse(content.has("contentid"));
            assertEquals("0", row[1]);

            // ProcessLifecycleOwner reports ON_STOP and the cache flushes what waits
            screen.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue("paths: " + server.paths,
                    waitFor(() -> server.paths.contains("/scenead_shence_service/api/sensor/event")));
            assertTrue(waitFor(() -> "1".equals(clicks().get(0)[1])));
        } finally {
            server.stop();
        }
    }

    /** The stored SA_Click rows: content and uploaded flag, read off the main thread as Room asks. */
    private static List<String[]> clicks() throws Exception {
        HandlerThread thread = new HandlerThread("test-db");
        thread.start();
        try {
            FutureTask<List<String[]>> task = new FutureTask<>(() -> {
                List<String[]> rows = new ArrayList<>();
                try (Cursor c = StatDao.getInstanceDatabase().query(
                        "SELECT stat_content, uploaded FROM table_stat_log WHERE stat_event_name = 'SA_Click'", null)) {
                    while (c.moveToNext()) {
                        rows.add(new String[]{c.getString(0), String.valueOf(c.getInt(1))});
                    }
                }
                return rows;
            });
            new Handler(thread.getLooper()).post(task);
            return task.get(10, TimeUnit.SECONDS);
        } finally {
            thread.quit();
        }
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private static boolean waitFor(Check check) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
