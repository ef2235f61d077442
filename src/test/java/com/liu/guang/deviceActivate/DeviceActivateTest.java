package com.liu.guang.deviceActivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.chad.library.a.k.DeviceActivateBean;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;

import cn.obsadex.internal.enc.Transform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device activation: once the account login that LGSdk.init starts has succeeded and the OAID
 * step is done, the SDK posts
 * appStartNew to its attribution host (here a server on 127.0.0.1) and hands the server's result
 * to the waiting callback, keeping the channel it names.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivateTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.device_activate")
    public void activationPostsAppStartAndAnswersTheCallback() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            startSdk(server, "{\"code\":0,\"data\":{\"activityChannel\":\"promo-7\",\"isNatureChannel\":false,"
                    + "\"attributionType\":2,\"isAttributionSuccess\":true}}");
            List<DeviceActivateBean> results = new CopyOnWriteArrayList<>();

            DeviceActivateManagement management = DeviceActivateManagement.getInstance();
            // the OAID step (source 3), as OaidHelper reports it
            management.deviceActivate(3, results::add);

            assertTrue("paths: " + server.paths, waitFor(() -> !results.isEmpty()));
            assertTrue("paths: " + server.paths, server.paths.contains("/commerce_attribution_service/api/sdk/appStartNew"));
            DeviceActivateBean bean = results.get(0);
            assertEquals(200, bean.code);
            assertEquals("promo-7", bean.activityChannel);
            assertEquals("promo-7", management.getActivityChannel());
            assertFalse(management.isNatureChannel());

            // once activated, a later caller gets the same result at once
            List<DeviceActivateBean> later = new CopyOnWriteArrayList<>();
            management.deviceActivate(3, later::add);
            assertEquals(List.of(bean), later);
        } finally {
            server.stop();
        }
    }

    /** An answer without a data object still reaches the callback, as a result with defaults. */
    @Test
    @Config(instrumentedPackages = "fresh.process.device_activate_without_data")
    public void activationAnswerWithoutDataStillAnswersTheCallback() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            startSdk(server, "{\"code\":0}");
            List<DeviceActivateBean> results = new CopyOnWriteArrayList<>();

            DeviceActivateManagement.getInstance().deviceActivate(3, results::add);

            assertTrue("paths: " + server.paths, waitFor(() -> !results.isEmpty()));
            assertEquals(200, results.get(0).code);
        } finally {
            server.stop();
        }
    }

    /** Answers appStartNew with the given body, then starts the SDK on a device with an Android ID. */
    private static void startSdk(LGTestServer server, String appStartAnswer) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        server.reply("/api/sdk/appStartNew", Transform.encryptAesBody(appStartAnswer));
        // the account login LGSdk.init starts; its success reports the login to activation
        server.reply("/api/account/v1/login", Transform.encryptAesBody("{\"code\":0,\"data\":{\"userId\":\"u-42\"}}"));
        LGSdk.init(RuntimeEnvironment.getApplication(), LGSdkParams.builder().prdid("1234").build());
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
