package com.solvevio.definiaalterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.enc.Transform;

import com.chad.library.LocalServer;
import com.chad.library.a.DeviceActivateManagement;
import com.solvevio.definiaalterna.privacy.GmPrivacyAgainDialog;
import com.solvevio.definiaalterna.privacy.GmRequestPrivacyDialog;
import com.solvevio.definiaalterna.statistics.LaunchFlowTracker;
import com.solvevio.definiaalterna.statistics.SensorKey;
import com.solvevio.definiaalterna.webview.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does, through the manifest's launcher entry, and prints what the user
 * sees. Tests that run device attribution each get their own sandbox (a distinct
 * instrumentedPackages value), so the SDK singletons start fresh as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String PREFS = "_cache_oaid_sp";
    private static final String KEY_AGREED = "ISPConstants.Other.KEY.KEY_HAS_AGREE_PRIVACY";

    @Before
    public void deviceHasAnAndroidId() {
        // A device always has one; Robolectric's settings start without it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
    }

    @Test
    public void firstRunShowsConsentAndAPolicyLinkOpensItsPage() {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GmRequestPrivacyDialog);
        assertTrue(dialog.isShowing());
        System.out.println("[screen] " + splash.getClass().getSimpleName() + ", dialog:\n" + describe(dialog));
        assertEquals("隐私保护提示", text(dialog, R.id.tv_title));

        dialog.findViewById(R.id.tv_link_privacy_policy).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("webUrl");
        assertTrue(url, url.contains("agreement?type=1"));

        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        System.out.println("[screen] WebViewActivity: " + url);
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
        // Reading a policy is no consent: the dialog stays and nothing is stored.
        assertTrue(dialog.isShowing());
        assertFalse(prefs().getBoolean(KEY_AGREED, false));
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.agree_without_server")
    public void agreeWithoutAReachableServerStillOpensTheMainScreen() throws Exception {
        pointAttributionAt(closedPort());
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertTrue(prefs().getBoolean(KEY_AGREED, false));

        Intent main = awaitNextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The Flutter side takes the launch-flow events over the method channel.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        List<Object> answer = new ArrayList<>();
        mainActivity.getFlutterEngine().getDartExecutor().send(MainActivity.CHANNEL,
                new MethodCall("drainPendingUpload", null), result(answer));
        List<String> states = new ArrayList<>();
        for (Object event : (List<?>) answer.get(0)) {
            states.add((String) ((Map<?, ?>) event).get(SensorKey.activity_state));
        }
        System.out.println("[screen] MainActivity (Flutter); events handed to Flutter: " + states);
        assertEquals(List.of(LaunchFlowTracker.STATE_PRIVACY_SHOW, LaunchFlowTracker.STATE_PRIVACY_AGREE,
                LaunchFlowTracker.STATE_SPLASH_SHOW), states);
        mainActivity.getFlutterEngine().getDartExecutor().send(MainActivity.CHANNEL,
                new MethodCall("trackSubscribeShow", null), result(answer));
        assertEquals(LaunchFlowTracker.TYPE_COLD, ((Map<?, ?>) answer.get(1)).get(SensorKey.object_string2));
        // DeviceUuidPlugin is registered on the engine: the SHA-1 of the Android ID.
        mainActivity.getFlutterEngine().getDartExecutor().send("device_uuid", new MethodCall("getUUID", null),
                result(answer));
        assertEquals(40, ((String) answer.get(2)).length());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.agree_with_server")
    public void agreeRunsAttributionAgainstTheServerThenOpensTheMainScreen() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            JSONObject data = new JSONObject();
            try {
                if (path.endsWith("/account/v1/login")) {
                    data.put("userId", "u-1");
                } else if (path.endsWith("/sdk/appStartNew")) {
                    data.put("activityChannel", "ch-7");
                    data.put("isNatureChannel", false);
                    data.put("attributionType", 2);
                }
                byte[] body = Transform.encryptAesBody(new JSONObject().put("data", data).toString())
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            pointAttributionAt(server.getAddress().getPort());
            Activity splash = launch();
            ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();

            Intent main = awaitNextStarted(splash);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            System.out.println("[server] " + paths);
            assertTrue(paths.toString(), paths.contains("/commerce_account_service/api/account/v1/login"));
            assertTrue(paths.toString(), paths.contains("/commerce_attribution_service/api/sdk/appStartNew"));
            assertEquals("ch-7", DeviceActivateManagement.getInstance().getActivityChannel());
            assertFalse(DeviceActivateManagement.getInstance().isNatureChannel());
        } finally {
            server.stop(0);
        }
    }

    /** An attribution answer with no data object still ends attribution and opens the main screen. */
    @Test
    @Config(instrumentedPackages = "fresh.process.attribution_without_data")
    public void anAttributionAnswerWithoutDataStillOpensTheMainScreen() throws Exception {
        LocalServer server = new LocalServer().answer("login", new JSONObject().put("userId", "u-1"))
                .answer("appStartNew", JSONObject.NULL);
        try {
            Activity splash = launch();
            ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
            Intent main = awaitNextStarted(splash);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(server.log.toString(), server.logged("/sdk/appStartNew"));
            assertTrue(DeviceActivateManagement.getInstance().hasRequestAttribution());
        } finally {
            server.stop();
        }
    }

    @Test
    public void disagreeThenRejectClosesTheApp() {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.disagree).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof GmPrivacyAgainDialog);
        System.out.println("[screen] confirmation:\n" + describe(again));

        again.findViewById(R.id.disagree).performClick();
        assertFalse(again.isShowing());
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(prefs().getBoolean(KEY_AGREED, false));
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.confirmation")
    public void closingTheConfirmationGivesTheChoiceBackAndAgreeingThereAgrees() throws Exception {
        pointAttributionAt(closedPort());
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.disagree).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.iv_close).performClick();
        assertFalse(again.isShowing());
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());

        dialog.findViewById(R.id.disagree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean(KEY_AGREED, false));
        assertEquals(MainActivity.class.getName(), awaitNextStarted(splash).getComponent().getClassName());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.second_start")
    public void aSecondStartSkipsTheDialog() throws Exception {
        prefs().edit().putBoolean(KEY_AGREED, true).commit();
        pointAttributionAt(closedPort());
        Activity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());

        Intent main = awaitNextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.background")
    public void leavingTheAppMakesTheNextLaunchHot() {
        ActivityController<? extends Activity> splash = launchController();
        assertEquals(LaunchFlowTracker.TYPE_COLD, LaunchFlowTracker.INSTANCE.launchType());
        splash.pause().stop();
        // The process counts as in the background a moment after its last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LaunchFlowTracker.TYPE_HOT, LaunchFlowTracker.INSTANCE.launchType());
    }

    /** The manifest's MAIN/LAUNCHER activity, started and shown. */
    static Activity launch() {
        return launchController().get();
    }

    private static ActivityController<? extends Activity> launchController() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper on the fake clock while the network threads answer, until the activity
     * starts another one (or about 20 s of real time pass).
     */
    static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return next;
    }

    /** Attribution and login go to this machine (the host NetModel reads from AppBase). */
    static void pointAttributionAt(int port) {
        AppBase.getInstance().setReleaseCommerceHost("http://127.0.0.1:" + port + "/");
    }

    static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String describe(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        int[] ids = {R.id.tv_title, R.id.tv_detail_intro, R.id.tv_link_pre, R.id.tv_link_user_agreement,
                R.id.tv_link_and, R.id.tv_link_privacy_policy, R.id.tv_detail_tail, R.id.tv_desc,
                R.id.agree, R.id.disagree};
        for (int id : ids) {
            View v = dialog.findViewById(id);
            if (v instanceof TextView) {
                sb.append("  [").append(dialog.getContext().getResources().getResourceEntryName(id)).append("] ")
                        .append(((TextView) v).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    private static MethodChannel.Result result(List<Object> answer) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answer.add(value);
            }

            @Override
            public void notImplemented() {
                answer.add("notImplemented");
            }
        };
    }
}
