package com.chad.library.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import cn.obsadex.internal.AppBase;

import com.blankj.utilcode.util.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the served SensorsData SDK as the app does, with its server address (AppBase's) pointed
 * at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsAnalyticsUtilTest {

    /** The SDK's crash tracking takes the JVM-wide handler and exits on an uncaught exception. */
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void giveTheCrashHandlerBack() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.sa_init")
    public void initSensorDataStartsTheSdkAndRegistersItsSuperProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device has an Android ID; utilcodex's own provider hands it the app on a device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
        Utils.init(app);
        String serverUrl = "http://127.0.0.1:" + closedPort() + "/sa?project=test";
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
    }

    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}
