package com.tech.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import androidx.startup.InitializationProvider;

import cn.obsadex.internal.AppBase;

import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.tech.cache.store.r.StatDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Events tracked through StatisticsManager, stored in LogDB and uploaded in batches to the sensor
 * host of AppBase, here a server the test starts on 127.0.0.1. Each test gets its own sandbox (a
 * distinct instrumentedPackages value), so the singletons and the database start fresh as in a
 * new process.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    private static final String PATH = "/scenead_shence_service/api/sensor/event";

    private HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Answer codes, one per request; the last one repeats. */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    /**
     * A device has an Android ID, and utilcodex's own provider hands it the app on a device (AAR
     * manifests are not merged here).
     */
    @Before
    public void device() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
        Utils.init(app());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.stat_event_in_db")
    public void aTrackedEventLandsInLogDbWithItsProperties() throws Exception {
        JSONObject props = new JSONObject().put("sa_page", "home").put("count", 3);
        StatisticsManager.getIns(app()).doStatistics("page_open", props);

        await(() -> rows("").size() == 1);
        Row row = rows("").get(0);
        System.out.println("[db] " + row);
        assertEquals("page_open", row.event);
        JSONObject content = new JSONObject(row.content);
        assertEquals("home", content.getString("sa_page"));
        assertEquals(3, content.getInt("count"));
        assertFalse(row.claimed);
        assertFalse(row.uploaded);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.stat_batch_ok")
    public void twentyRowsAreSentGzippedAndMarkedUploadedOnCodeZero() throws Exception {
        startServer(0);
        for (int i = 0; i < 19; i++) {
            track(i);
        }
        await(() -> rows("").size() == 19);
        // 19 rows stay below the batch size.
        Thread.sleep(300);
        assertTrue(requests.isEmpty());

        track(19);
        await(() -> requests.size() == 1);
        Request request = requests.get(0);
        System.out.println("[server] " + request.path + " " + request.encoding + " " + request.body.length() + " chars");
        assertEquals(PATH, request.path);
        assertEquals("xmzip", request.encoding);
        JSONArray list = new JSONObject(request.body).getJSONObject("data").getJSONArray("sensorList");
        assertEquals(20, list.length());
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            assertEquals("click", item.getString("eventName"));
            seen.add(item.getJSONObject("params").getInt("n"));
        }
        assertEquals(20, seen.size());

        await(() -> rows(" WHERE uploaded = 1").size() == 20);
        assertEquals(sessionIds(list), idsOf(rows(" WHERE uploaded = 1")));
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.stat_batch_retry")
    public void aFailedBatchStaysAndIsSentAgainWhenTheAppGoesToBackground() throws Exception {
        startServer(1, 0);
        // the system starts the manifest's startup provider with the app: ProcessLifecycleOwner
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 20; i++) {
            track(i);
        }
        await(() -> requests.size() == 1);
        JSONArray first = new JSONObject(requests.get(0).body).getJSONObject("data").getJSONArray("sensorList");
        // Code 1: the rows go back to waiting, none is marked uploaded.
        await(() -> rows(" WHERE is_upload = 0").size() == 20);
        assertTrue(rows(" WHERE uploaded = 1").isEmpty());

        // The app leaves the screen: ProcessLifecycleOwner reports ON_STOP and SM flushes.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> requests.size() == 2);
        JSONArray second = new JSONObject(requests.get(1).body).getJSONObject("data").getJSONArray("sensorList");
        assertEquals(sessionIds(first), sessionIds(second));
        await(() -> rows(" WHERE uploaded = 1").size() == 20);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.stat_android_id_gate")
    public void eventsWaitWhileTheAndroidIdIsDisabledAndAreStoredAndSentWhenItIsEnabled() throws Exception {
        startServer(0);
        AppBase.getInstance().setDisableAndroidId(true);
        track(7);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows("").isEmpty());

        // As the start screen does once the user agrees again: the event is stored, and the
        // 15 s timer sends it.
        AppBase.getInstance().setDisableAndroidId(false);
        StatisticsManager.getIns(app()).disableAndroidId(false);
        await(() -> rows("").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        await(() -> requests.size() == 1);
        JSONArray list = new JSONObject(requests.get(0).body).getJSONObject("data").getJSONArray("sensorList");
        assertEquals(1, list.length());
        assertEquals(7, list.getJSONObject(0).getJSONObject("params").getInt("n"));
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.stat_user_property")
    public void theUserPropertiesSetAtStartReachTheirEndpoint() throws Exception {
        startServer(0);
        StatisticsDataAUtils.initUserProperties();

        await(() -> requests.size() == 1);
        Request request = requests.get(0);
        System.out.println("[server] " + request.path + " " + request.body);
        assertEquals("/commerce_shence_service/api/common/uploadShenceUserProperty", request.path);
        JSONObject data = new JSONObject(request.body).getJSONObject("data");
        assertEquals(AppBase.getInstance().getPrdId(), data.getString("b_channel"));
        assertEquals(app().getString(app().getApplicationInfo().labelRes), data.getString("b_channel_name"));
        assertTrue(data.has("s_channel"));
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.stat_impression_no_session")
    public void aShownAdWithoutASessionIdStillReportsItsImpression() throws Exception {
        StatisticsAdBean bean = new StatisticsAdBean();
        bean.setAdPosId("2001");
        bean.setSourceId("CSJMediation");
        StatisticsHelp.adImpressionStatistic(bean, 200, "");

        await(() -> rows(" WHERE stat_event_name = 'Mustang_ad_impression'").size() == 1);
        JSONObject content = new JSONObject(rows(" WHERE stat_event_name = 'Mustang_ad_impression'").get(0).content);
        assertEquals("0", content.getString("is_intercept"));
    }

    private void track(int n) throws Exception {
        StatisticsManager.getIns(app()).doStatistics("click", new JSONObject().put("n", n));
    }

    /**
     * Server on 127.0.0.1 answering gzip'd {"code": c}; AppBase's sensor and commerce hosts point
     * at it.
     */
    private void startServer(Integer... answers) throws Exception {
        codes.addAll(List.of(answers));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            byte[] raw;
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String encoding = headers.getFirst("Content-Encoding");
            String body = new String("xmzip".equals(encoding)
                    ? new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes() : raw, StandardCharsets.UTF_8);
            int code = codes.get(Math.min(requests.size(), codes.size() - 1));
            requests.add(new Request(exchange.getRequestURI().getPath(), encoding, body));
            byte[] answer = gzip("{\"code\":" + code + "}");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppBase.getInstance().setReleaseSensorHost(host);
        AppBase.getInstance().setReleaseCommerceHost(host);
    }

    private static byte[] gzip(String s) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Rows of table_stat_log, read off the main thread as Room requires. */
    private static List<Row> rows(String where) throws Exception {
        return offMain(() -> {
            List<Row> rows = new ArrayList<>();
            try (Cursor c = StatDao.getInstanceDatabase().query(
                    "SELECT session_id, stat_event_name, stat_content, is_upload, uploaded FROM table_stat_log" + where,
                    null)) {
                while (c.moveToNext()) {
                    rows.add(new Row(c.getString(0), c.getString(1), c.getString(2), c.getInt(3) == 1, c.getInt(4) == 1));
                }
            }
            return rows;
        });
    }

    /** Runs on a looper thread of its own, as the app's database threads do. */
    private static <T> T offMain(Callable<T> callable) throws Exception {
        HandlerThread thread = new HandlerThread("test-db");
        thread.start();
        try {
            FutureTask<T> task = new FutureTask<>(callable);
            new Handler(thread.getLooper()).post(task);
            return task.get(10, TimeUnit.SECONDS);
        } finally {
            thread.quit();
        }
    }

    private static Set<String> sessionIds(JSONArray list) throws Exception {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getString("sessionId"));
        }
        return ids;
    }

    private static Set<String> idsOf(List<Row> rows) {
        Set<String> ids = new HashSet<>();
        for (Row row : rows) {
            ids.add(row.sessionId);
        }
        return ids;
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Waits in real time (the fake clock stays, so the 15 s upload timer does not fire), running
     * what the code posts to the main thread.
     */
    private static void await(Check check) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static final class Request {
        final String path;
        final String encoding;
        final String body;

        Request(String path, String encoding, String body) {
            this.path = path;
            this.encoding = encoding;
            this.body = body;
        }
    }

    private static final class Row {
        final String sessionId;
        final String event;
        final String content;
        final boolean claimed;
        final boolean uploaded;

        Row(String sessionId, String event, String content, boolean claimed, boolean uploaded) {
            this.sessionId = sessionId;
            this.event = event;
            this.content = content;
            this.claimed = claimed;
            this.uploaded = uploaded;
        }

        @Override
        public String toString() {
            return event + "(" + sessionId + ") " + content + " is_upload=" + claimed + " uploaded=" + uploaded;
        }
    }
}
