package com.telnonia.unionad.k8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.utils.KeyValueUtils;

import com.calvovik.hkuj.R;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.chad.library.d.ActionCode;
import com.chad.library.t.AdInfo;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telnonia.unionad.k8.a.SdkBootstrap;
import com.telnonia.unionad.k8.b.InitParams;
import com.telnonia.unionad.k8.f.h.AdViewTemplate2;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Ads as a caller asks for them: an AdSessionController with the caller's TTParms and TTInterface,
 * the slot config from a server the test starts on 127.0.0.1 (the ad config host of AppBase), and
 * the ads from the Pangle stand-in in stubs/. The server builds each slot config from the request's
 * position. Each test gets its own sandbox (a distinct instrumentedPackages value), so the SDK
 * singletons start fresh as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSessionControllerTest {

    /** position -> {adPositionType, ad id of the mediation slot, ad style} */
    private static final Map<String, Object[]> SLOTS = Map.of(
            "splash", new Object[]{5, "gm-splash", 0},
            "reward", new Object[]{6, "gm-reward", 0},
            "full_video", new Object[]{4, "gm-full", 0},
            "interstitial", new Object[]{3, "gm-inter", 0},
            "feed", new Object[]{1, "gm-feed", 1},
            "no_code_id", new Object[]{1, "", 1},
            "banner", new Object[]{2, "gm-banner", 0});

    private HttpServer server;
    /** Requests to the common-behaviour endpoint: code=value. */
    private final List<String> behaviors = new CopyOnWriteArrayList<>();
    /** Ad impressions in the statistics uploads: adpos_id=ad_ecpm_number. */
    private final List<String> impressions = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdInfo shown;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        pointHostsAt(server.getAddress().getPort());
        // A device has an Android ID; the black list logs it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container, new ViewGroup.LayoutParams(1080, 1920));
        SdkBootstrap.init(activity, new InitParams.Builder().appId("app-1").appName("test").build());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_splash")
    public void splashLoadsShowsInTheContainerAndClosesAfterItsCountdown() {
        AdSessionController session = load("splash");
        assertEquals(List.of("loaded"), events);

        session.show();
        idle(Duration.ofMillis(100));
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("loaded", "showed"), events);

        idle(Duration.ofSeconds(5));
        assertEquals(List.of("loaded", "showed", "closed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_reward")
    public void rewardVideoLoadsShowsRewardsAndCloses() {
        AdSessionController session = load("reward");
        session.show();
        assertEquals(List.of("loaded", "showed", "reward", "closed"), events);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_full_screen")
    public void fullScreenVideoAndInterstitialEachLoadShowAndClose() {
        AdSessionController fullVideo = load("full_video");
        fullVideo.show();
        assertEquals(List.of("loaded", "showed", "closed"), events);

        events.clear();
        AdSessionController interstitial = load("interstitial");
        interstitial.show();
        assertEquals(List.of("loaded", "showed", "closed"), events);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_feed")
    public void feedAdRendersOnItsTemplateLayoutAndItsCloseButtonClosesIt() {
        AdSessionController session = load("feed");
        assertEquals(List.of("loaded"), events);

        session.show();
        idle(Duration.ofMillis(100));
        assertEquals(List.of("loaded", "showed"), events);
        // Style 1 is drawn by AdViewTemplate2 on gm_cus_view_style_2.
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        ViewGroup banner = ad.findViewById(R.id.advanced_view_container);
        assertSame(AdViewTemplate2.class, banner.getTag(R.id.tag_custom_render).getClass());
        assertEquals(R.layout.gm_cus_view_style_2, banner.getTag(R.id.tag_container_id));
        // The stand-in's title is the mediation slot id; its creative is the ad view in the banner.
        assertEquals("gm-feed", ((TextView) ad.findViewById(R.id.mtv_title)).getText().toString());
        assertEquals(1, banner.getChildCount());

        ad.findViewById(R.id.close_btn).performClick();
        assertEquals(List.of("loaded", "showed", "closed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_failures")
    public void aFailedConfigOrALoadErrorReachesTheFailureCallback() throws Exception {
        // A position the server has no slot for gets a config without platforms.
        load("unknown_position");
        assertEquals(List.of("loadFailed:广告配置获取为空"), events);

        // The mediation slot has no code id, so the SDK answers with an error.
        events.clear();
        load("no_code_id");
        assertEquals(List.of("loadFailed:加载失败 errCode: 40006, errMsg: code id is empty"), events);

        // No config server answers at all.
        events.clear();
        pointHostsAt(closedPort());
        load("feed");
        assertEquals(List.of("loadFailed:广告配置获取为空"), events);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_unsupported")
    public void aPositionTypeWithoutAStrategyReachesTheFailureCallback() {
        load("banner");
        assertEquals(List.of("loadFailed:不支持的广告类型"), events);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_counted")
    public void eachShowIsCountedByActionManage() {
        load("reward").show();
        await(() -> behaviors.contains(ActionCode.VIDEO_COUNT_BEHAVIOR_CODE + "=1"));
        // The stand-in knows no price, so the video eCPM goes out as 0.
        await(() -> behaviors.contains(ActionCode.VIDEO_ECPM_BEHAVIOR_CODE + "=0"));

        load("reward").show();
        await(() -> behaviors.contains(ActionCode.VIDEO_COUNT_BEHAVIOR_CODE + "=2"));
        System.out.println("[server] common behaviours: " + behaviors);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_ecpm")
    public void aShownAdsEcpmReachesTheStatisticsAndTheEcpmAndArpuActions() {
        // The SDK's eCPM is in fen: the caller gets it as is, statistics and actions in yuan.
        TTAdNative.setEcpm("1234");
        load("reward").show();
        await(() -> behaviors.contains(ActionCode.VIDEO_ECPM_BEHAVIOR_CODE + "=12.34"));
        assertEquals(1234, shown.getEcpm(), 0);
        // First-day ARPU: the sum of the shown eCPMs (yuan) x 100 / 1000.
        await(() -> behaviors.contains(ActionCode.ARUP_ACTION_CODE + "=1.234"));

        TTAdNative.setEcpm("5000");
        load("splash").show();
        await(() -> behaviors.contains(ActionCode.VIDEO_ECPM_BEHAVIOR_CODE + "=50.0"));
        await(() -> behaviors.contains(ActionCode.ARUP_ACTION_CODE + "=6.234"));
        assertEquals(5000, shown.getEcpm(), 0);

        // The statistics go out on their 15 s timer.
        idle(Duration.ofSeconds(16));
        await(() -> impressions.containsAll(List.of("reward=12.34", "splash=50")));
        System.out.println("[server] impressions: " + impressions + ", common behaviours: " + behaviors);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.ad_black")
    public void aBlackListedDeviceGetsNoAdShownButAClose() {
        AdSessionController session = load("full_video");
        KeyValueUtils.setBoolean("BLACK_DEVICE", true);
        session.show();
        assertEquals(List.of("loaded", "closed"), events);
    }

    // ---------------------------------------------------------------------------------------------

    /** A new session for the position, loaded until the caller hears back. */
    private AdSessionController load(String position) {
        TTParms parms = new TTParms(position);
        parms.setContainer(container);
        int before = events.size();
        AdSessionController session = new AdSessionController(activity, parms, listener());
        session.load();
        await(() -> events.size() > before);
        return session;
    }

    private TTInterface listener() {
        return new TTInterface() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed(String errorCode) {
                events.add("loadFailed:" + errorCode);
            }

            @Override
            public void onShowed(AdInfo adInfo) {
                shown = adInfo;
                events.add("showed");
            }

            @Override
            public void onShowFailed() {
                events.add("showFailed");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }

            @Override
            public void onStimulateSuccess() {
                events.add("reward");
            }
        };
    }

    /**
     * The slot config for the request's position (encrypted like every answer of the ad config
     * host), the common behaviours and the impressions of statistics uploads (gzipped) recorded,
     * and an empty answer to anything else.
     */
    private void answer(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        boolean zipped = "xmzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        String body = new String(zipped ? new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes() : raw,
                StandardCharsets.UTF_8);
        try {
            String reply;
            if (path.endsWith("/api/ad/group/config/ruleList")) {
                JSONObject request = new JSONObject(Transform.decryptAesBody(body)).getJSONObject("data");
                reply = Transform.encryptAesBody(new JSONObject().put("data", slotConfig(request)).toString());
            } else if (path.endsWith("/api/callback/commonBehavior")) {
                JSONObject data = new JSONObject(body).getJSONObject("data");
                behaviors.add(data.getInt("code") + "=" + data.getString("value"));
                reply = "{\"data\":{}}";
            } else if (path.endsWith("/api/sensor/event")) {
                JSONArray list = new JSONObject(body).getJSONObject("data").getJSONArray("sensorList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject params = list.getJSONObject(i).getJSONObject("params");
                    if ("Mustang_ad_impression".equals(list.getJSONObject(i).getString("eventName"))) {
                        impressions.add(params.getString("adpos_id") + "=" + params.get("ad_ecpm_number"));
                    }
                }
                reply = "{}";
            } else {
                reply = "{}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static JSONObject slotConfig(JSONObject request) throws Exception {
        String position = request.getString("position");
        JSONObject config = new JSONObject()
                .put("sessionId", request.getString("sessionId"))
                .put("adPosId", position)
                .put("adPosName", position);
        Object[] slot = SLOTS.get(position);
        if (slot != null) {
            config.put("adPositionType", slot[0]);
            config.put("configs", new JSONArray().put(new JSONObject()
                    .put("adPlatform", "CSJMediation")
                    .put("adType", slot[0])
                    .put("adId", slot[1])
                    .put("adStyle", slot[2])));
        }
        return config;
    }

    /** The ad config, behaviour and statistics hosts all point at this machine. */
    private static void pointHostsAt(int port) {
        String host = "http://127.0.0.1:" + port + "/";
        AppBase.getInstance().setReleaseAdConfigHost(host);
        AppBase.getInstance().setReleaseCommerceHost(host);
        AppBase.getInstance().setReleaseSensorHost(host);
    }

    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Runs the main looper on the fake clock while the network threads answer, until the condition
     * holds (or about 20 s of real time pass).
     */
    private static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000 && !condition.call(); i++) {
                idle(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
