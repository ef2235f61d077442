package com.liu.guang.major.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.standard.StandardPermissions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission statement banner as StandardPermissions shows and hides it around a storage
 * permission request, and the request's answer as utilcodex's prompt gives it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipTest {

    private LGTestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        server = new LGTestServer();
        LGSdk.init(app, LGSdkParams.builder().prdid("10001").channel("1").build());
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what init started
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.permission_grant")
    public void grantingTheStorageRequestClosesTheBannerAndRunsTheSuccessPath() throws Exception {
        List<String> results = request();
        PermissionTipActivity banner = banner();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        answerPrompt();

        assertEquals(List.of("granted"), results);
        assertTrue(banner.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.permission_deny")
    public void denyingTheStorageRequestClosesTheBannerAndRunsTheErrorPath() throws Exception {
        List<String> results = request();
        PermissionTipActivity banner = banner();
        answerPrompt();

        assertEquals(List.of("denied"), results);
        assertTrue(banner.isFinishing());
    }

    private Activity prompt;
    private Activity host;

    private List<String> request() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // no all-files access on this device
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        List<String> results = new ArrayList<>();
        StandardPermissions.getInstance().requestReadStorage(host, "storage please",
                () -> results.add("granted"), () -> results.add("denied"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return results;
    }

    private PermissionTipActivity banner() throws Exception {
        Intent promptIntent = null;
        Intent bannerIntent = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (PermissionTipActivity.class.getName().equals(intent.getComponent().getClassName())) {
                bannerIntent = intent;
            } else if (intent.getComponent().getClassName().startsWith("com.blankj.utilcode.util.UtilsTransActivity")) {
                promptIntent = intent;
            }
        }
        assertTrue("no banner", bannerIntent != null);
        assertTrue("no permission prompt", promptIntent != null);
        PermissionTipActivity banner = Robolectric.buildActivity(PermissionTipActivity.class, bannerIntent).setup().get();
        assertEquals("storage please", ((TextView) banner.findViewById(R.id.text)).getText().toString());
        // pinned to the top, touches pass through to the app
        WindowManager.LayoutParams params = banner.getWindow().getAttributes();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        @SuppressWarnings("unchecked")
        Class<Activity> promptClass = (Class<Activity>) Class.forName(promptIntent.getComponent().getClassName());
        prompt = Robolectric.buildActivity(promptClass, promptIntent).setup().get();
        return banner;
    }

    private void answerPrompt() {
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = app.checkSelfPermission(asked.requestedPermissions[i]);
        }
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
