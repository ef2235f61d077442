package com.liu.guang.adcore.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.Settings;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import com.liu.guang.base.common.TestNetHosts;
import com.liu.guang.major.provider.ProviderRegister;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a host app and its device give before LGSdk.init (shared storage, an Android ID, the SDK's
 * module providers as its startup initializer AInitializer registers them; hosts at the test's server), and a wait
 * that keeps the main looper running while the SDK's network threads answer.
 */
final class SdkTestSupport {
    private SdkTestSupport() {
    }

    static void hostAt(ConfigServer server) {
        // the device's shared storage, which the SDK's file paths are built on
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        TestNetHosts.pointAt(server.baseUrl());
        ProviderRegister.register();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // the device's clock runs on while waiting
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
