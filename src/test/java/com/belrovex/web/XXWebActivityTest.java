package com.belrovex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obsadex.internal.AppBase;

import com.android.volley.common.network.NetParams;
import com.belrovex.web.event.NotifyWebPageMessageEvent;
import com.calvovik.hkuj.R;
import com.chad.library.a.n.NetModel;
import com.chad.library.v.popup.BackPrivacy;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Opens pages as the app does, through XXWebActivity.start, and drives the page's bridge through
 * the prompt the injected dsBridge script sends (DSBridgeWebChromeClient.onJsPrompt).
 */
@RunWith(RobolectricTestRunner.class)
public class XXWebActivityTest {

    private static final String PAGE = "https://page.example/index.html";

    private ActivityController<XXWebActivity> controller;

    @Before
    public void deviceHasAnAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4a60");
    }

    @Test
    public void startLoadsThePageWithItsHeaders() throws Exception {
        XXWebActivity activity = open(PAGE, "活动");
        TextView title = activity.findViewById(R.id.title);
        assertEquals("活动", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        // the page fills the window below the title bar (Robolectric's WebView itself measures 0)
        assertTrue(activity.getWebFragment().getView().getHeight() > 0);

        ShadowWebView web = shadowOf(activity.getWebView());
        assertEquals(PAGE, web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(headers.get("phead"), headers.get("adHead"));
        JSONObject phead = new JSONObject(headers.get("phead"));
        assertEquals(AppBase.getInstance().getPrdId(), phead.getString("prdId"));
        assertEquals("android", phead.getString("platform"));
        assertTrue(phead.has("signature"));

        // a link in the page loads in the same view, with the headers again
        web.getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(), "https://page.example/next");
        assertEquals("https://page.example/next", web.getLastLoadedUrl());
        assertTrue(web.getLastAdditionalHttpHeaders().containsKey("phead"));
    }

    @Test
    public void bridgeMethodsAnswerThePage() throws Exception {
        XXWebActivity activity = open(PAGE, null);
        XXWebView webView = activity.getWebView();
        // no title: no title bar, and no back icon either
        assertFalse(activity.findViewById(R.id.iv_back).isShown());

        JSONObject phead = new JSONObject(call(webView, "getPheadString", "{}"));
        assertEquals(AppBase.getInstance().getPrdId(), phead.getString("prdId"));
        JSONObject adHead = new JSONObject(call(webView, "getAdheadString", "{}"));
        assertEquals(phead.getString("signatureD"), adHead.getString("signatureD"));

        assertEquals("", call(webView, "toast", "{\"text\":\"已保存\"}"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // checkMethod answers through the page's callback, which is then deleted
        call(webView, "checkMethod", "{\"method\":\"toast\",\"_dscbstub\":\"dscb0\"}");
        assertEquals("dscb0(decodeURIComponent(\"%7B%22status%22%3A1%7D\"));delete window.dscb0",
                shadowOf(webView).getLastEvaluatedJavascript());
        call(webView, "checkMethod", "{\"method\":\"share\",\"_dscbstub\":\"dscb1\"}");
        assertEquals("dscb1(decodeURIComponent(\"%7B%22status%22%3A0%7D\"));delete window.dscb1",
                shadowOf(webView).getLastEvaluatedJavascript());

        assertFalse(activity.isFinishing());
        call(webView, "close", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeMethodsOpenTheirPages() {
        XXWebActivity activity = open(PAGE, null);
        XXWebView webView = activity.getWebView();
        String prdId = AppBase.getInstance().getPrdId();

        call(webView, "launchH5", "{\"url\":\"https://page.example/h5\",\"title\":\"H5\"}");
        assertOpened(activity, "https://page.example/h5", "H5");
        call(webView, "launchPage", "{\"param\":{\"htmlUrl\":\"https://page.example/p\"}}");
        assertOpened(activity, "https://page.example/p", "");
        call(webView, "launchSdkPage", "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"https://page.example/s\",\"title\":\"S\"}}");
        assertOpened(activity, "https://page.example/s", "S");
        call(webView, "launchSceneSdkPage", "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"https://page.example/c\",\"title\":\"C\"}}");
        assertOpened(activity, "https://page.example/c", "C");

        call(webView, "openLogoutPage", "{}");
        Intent logout = assertOpened(activity, null, "清除个人信息");
        assertTrue(logout.getStringExtra("htmlUrl").startsWith(NetParams.getCommerceUrl("scenead-frontend/logout/agreement?appname=")));
        call(webView, "openPrivacyPage", "{}");
        Intent privacy = assertOpened(activity, null, "隐私政策");
        assertTrue(privacy.getStringExtra("htmlUrl").contains("agreement?type=1&prdId=" + prdId + "&channel="));
        call(webView, "openPrivacySecurityPage", "{}");
        assertOpened(activity, NetModel.getAgreementUrl("scenead-frontend/entry-set"), "隐私设置");
        call(webView, "openUserAgreement", "{}");
        Intent agreement = assertOpened(activity, null, "用户协议");
        assertTrue(agreement.getStringExtra("htmlUrl").startsWith(
                NetModel.getAgreementUrl("scenead-frontend/agreement?type=2&prdId=" + prdId + "&channel=")));
        call(webView, "userFeedback", "{}");
        assertOpened(activity, NetModel.getAgreementUrl("scenead-frontend/user/feedback"), "用户反馈");

        call(webView, "launchAppSetting", "{}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());

        call(webView, "backPrivacyAgreementAuthorize", "{}");
        Dialog revoke = ShadowDialog.getLatestDialog();
        assertTrue(revoke instanceof BackPrivacy);
        assertTrue(revoke.isShowing());
    }

    @Test
    public void pageTakesOverBackAndLifecycle() {
        XXWebActivity activity = open(PAGE, null);
        XXWebView webView = activity.getWebView();

        call(webView, "enableOnBackpressed", "{\"enable\":true}");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:onBackPressed()", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());

        call(webView, "enableOnResumeOnPause", "{\"enable\":true}");
        controller.pause();
        assertEquals("javascript:onPause()", shadowOf(webView).getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("javascript:onResume()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void theContainerShowsProgressWhileThePageLoads() {
        XXWebActivity activity = open(PAGE, null);
        XXWebView webView = activity.getWebView();
        ViewGroup container = (ViewGroup) activity.getWebFragment().getView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        View bar = container.getChildAt(container.getChildCount() - 1);
        assertTrue(bar instanceof ProgressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void chosenFileReachesThePage() {
        XXWebActivity activity = open(PAGE, null);
        XXWebView webView = activity.getWebView();
        Uri[][] received = new Uri[1][];
        int[] answers = new int[1];
        ValueCallback<Uri[]> page = uris -> {
            received[0] = uris;
            answers[0]++;
        };

        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null));
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotNull(received[0]);
        assertEquals(photo, received[0][0]);
        // the page was answered once; clearing afterwards answers it no second time
        activity.getWebFragment().clearFileChooserCallback();
        assertEquals(1, answers[0]);
    }

    @Test
    public void chooserStillOpensAfterThePageViewIsRebuilt() {
        XXWebActivity activity = open(PAGE, null);
        XXWebFragment fragment = activity.getWebFragment();
        // the fragment's view is torn down and built again, as on a trip through the back stack
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        XXWebView webView = activity.getWebView();

        ValueCallback<Uri[]> page = uris -> { };
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
    }

    @Test
    public void aMessageWithAnApostropheReachesThePageIntact() {
        XXWebActivity activity = open(PAGE, null);
        EventBus.getDefault().post(new NotifyWebPageMessageEvent("task", "{\"title\":\"Today's bonus\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onNotifyWebMessage('task','{\"title\":\"Today\\'s bonus\"}')",
                shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }

    private XXWebActivity open(String url, String title) {
        Application app = RuntimeEnvironment.getApplication();
        XXWebActivity.start(app, url, title);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(XXWebActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Sends what the page's dsBridge.call(method, args) prompts, and returns the prompt's answer. */
    private static String call(XXWebView webView, String method, String args) {
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, PAGE, "__androidx_bridge__" + method, args, result));
        shadowOf(Looper.getMainLooper()).idle();
        return result.getStringResult();
    }

    private static Intent assertOpened(Activity from, String url, String title) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(XXWebActivity.class.getName(), next.getComponent().getClassName());
        if (url != null) {
            assertEquals(url, next.getStringExtra("htmlUrl"));
        }
        assertEquals(title, next.getStringExtra("title"));
        return next;
    }
}
