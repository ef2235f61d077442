package com.chad.library.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import cn.obsadex.internal.AppBase;

import com.blankj.utilcode.util.Utils;
import com.chad.library.LocalServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the served SensorsData SDK as the app does, with its server address (AppBase's) pointed
 * at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsAnalyticsUtilTest {

    /** The SDK's crash tracking takes the JVM-wide handler and exits on an uncaught exception. */
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
    private LocalServer server;

    @After
    public void giveTheCrashHandlerBack() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.sa_init")
    public void initSensorDataRegistersItsSuperPropertiesAndATrackedEventReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        // A device has an Android ID; utilcodex's own provider hands it the app on a device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
        Utils.init(app);
        // Granted at install on a device (a normal permission); the SDK sends nothing without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        String serverUrl = AppBase.getInstance().getReleaseCommerceHost() + "sa?project=test";
        AppBase.getInstance().setSa_servet(serverUrl);
        String prdId = AppBase.getInstance().getPrdId();

        SensorsAnalyticsUtil.initSensorData(app);

        SensorsDataAPI sa = SensorsDataAPI.sharedInstance();
        assertFalse(SensorsDataAPI.isSDKDisabled());
        assertEquals(serverUrl, sa.getServerUrl());
        // identify and the super properties are applied on the SDK's own thread
        for (int i = 0; i < 250 && !sa.getSuperProperties().has("prd_id"); i++) {
            Thread.sleep(20);
        }
        assertEquals(prdId + "-5f3a9c2e7b1d4068", sa.getDistinctId());
        JSONObject props = sa.getSuperProperties();
        System.out.println("[sa] super properties " + props);
        assertEquals(prdId, props.getString("prd_id"));
        assertEquals(prdId, props.getString("b_channel"));
        assertFalse(props.getBoolean("is_login"));
        assertEquals(31031, props.getInt("sdk_version"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
                props.getInt("app_cversion"));

        SensorsAnalyticsUtil.trackEvent("sa_check", new JSONObject());
        sa.flush();
        LocalServer.await(() -> sent().contains("\"event\":\"sa_check\""));
        assertTrue(sent(), sent().contains("\"event\":\"sa_check\""));
    }

    /** The events of the batches the SDK sent: data_list is URL-encoded base64 of gzipped JSON. */
    private String sent() {
        StringBuilder events = new StringBuilder();
        for (String entry : server.log) {
            if (entry.startsWith("/sa ")) {
                String list = entry.replaceAll(".*data_list=([^&]*).*", "$1");
                byte[] gzip = Base64.getMimeDecoder().decode(URLDecoder.decode(list, StandardCharsets.UTF_8));
                try {
                    events.append(new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return events.toString();
    }
}
