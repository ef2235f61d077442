package com.liu.guang.major.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.major.view.ObservableWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's web page, opened as LGSdk.launch opens it, answers its page's DSBridge calls through
 * LGSdkWebInterface: a sync call returns the common request head, a container call acts on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LGSdkWebActivityTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.web_interface")
    public void thePageCallsTheSdkThroughItsJsInterface() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            LGSdkWebActivity page = openPage();
            ObservableWebView webView = page.findViewById(R.id.swipe_target);
            assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());

            // what the page's script reaches as window._dsbridge
            Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            call.setAccessible(true);

            JSONObject phead = new JSONObject((String) call.invoke(bridge, "getPheadString", "{}"));
            assertEquals("android", phead.getString("platform"));
            assertEquals("1234", phead.getString("prdId"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), phead.getString("pkgName"));

            assertFalse(page.isFinishing());
            assertEquals("", call.invoke(bridge, "close", "{}"));
            ShadowLooper.idleMainLooper();
            assertTrue(page.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Starts the SDK and opens a web page the way LGSdk.launch does. */
    private static LGSdkWebActivity openPage() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LGSdk.init(RuntimeEnvironment.getApplication(), LGSdkParams.builder().prdid("1234").build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LGSdk.launch(host, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"http://127.0.0.1/page\",\"withHead\":false}}");
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LGSdkWebActivity.class, started).setup().get();
    }

    /** A load that timed out shows the error view; its refresh button loads the page again. */
    @Test
    @Config(instrumentedPackages = "fresh.process.web_refresh")
    public void refreshAfterATimeoutShowsThePage() throws Exception {
        LGTestServer server = new LGTestServer();
        try {
            LGSdkWebActivity page = openPage();
            ObservableWebView webView = page.findViewById(R.id.swipe_target);

            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            ViewGroup errorView = page.findViewById(R.id.no_data_view);
            assertEquals(View.VISIBLE, errorView.getVisibility());

            errorView.getChildAt(1).performClick();
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
            assertEquals(View.VISIBLE, webView.getVisibility());
            assertEquals(View.GONE, errorView.getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.page_loading).getVisibility());
        } finally {
            server.stop();
        }
    }
}
