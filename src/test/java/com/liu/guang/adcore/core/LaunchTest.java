package com.liu.guang.adcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.liu.guang.R;
import com.liu.guang.major.activity.LGSdkWebActivity;
import com.liu.guang.major.view.CommonActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LGSdk.launch with a {"type":"webview"} route opens the SDK's web page on the given address.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    @Config(instrumentedPackages = "fresh.process.launch_webview")
    public void launchWebviewOpensTheSdkWebPageOnItsUrl() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            LGAdHolderTest.initSdk(server, LGAdHolderTest.globalConfig(), "TestAd");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = server.baseUrl() + "scenead-frontend/help";

            LGSdk.launch(activity, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"" + url
                    + "\",\"title\":\"帮助\",\"withHead\":false}}");

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LGSdkWebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(url, started.getStringExtra("htmlUrl"));

            LGSdkWebActivity page = Robolectric.buildActivity(LGSdkWebActivity.class, started).setup().get();
            WebView webView = page.findViewById(R.id.swipe_target);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertEquals("帮助", ((CommonActionBar) page.findViewById(R.id.actionbar)).getTitle().getText().toString());
            assertFalse(page.isFinishing());
        }
    }
}
