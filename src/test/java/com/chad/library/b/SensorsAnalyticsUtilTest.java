package com.chad.library.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.DeviceIdUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the served SensorsData SDK as the app does, with its server address pointed at this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsAnalyticsUtilTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.sa_init")
    public void initSensorDataStartsTheSdkAndRegistersItsSuperProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String serverUrl = "http://127.0.0.1:9/sa?project=test";
        AppBase.getInstance().setSa_servet(serverUrl);
        String prdId = AppBase.getInstance().getPrdId();

        SensorsAnalyticsUtil.initSensorData(app);

        SensorsDataAPI sa = SensorsDataAPI.sharedInstance();
        assertFalse(SensorsDataAPI.isSDKDisabled());
        assertEquals(serverUrl, sa.getServerUrl());
        assertEquals(prdId + "-" + DeviceIdUtils.getAndroidId(app), sa.getDistinctId());
        JSONObject props = sa.getSuperProperties();
        System.out.println("[sa] super properties " + props);
        assertEquals(prdId, props.getString("prd_id"));
        assertEquals(prdId, props.getString("b_channel"));
        assertFalse(props.getBoolean("is_login"));
        assertEquals(31031, props.getInt("sdk_version"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
                props.getInt("app_cversion"));
    }
}
