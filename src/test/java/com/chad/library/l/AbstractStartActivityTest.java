package com.chad.library.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.obsadex.internal.utils.ActivityChannelUtil;

import com.chad.library.LocalServer;
import com.chad.library.PrivacyManager;
import com.chad.library.v.AppStopOperation;
import com.chad.library.v.LogoutActivity;
import com.chad.library.v.popup.RequestPrivacy;
import com.liu.guang.privacyAgreement.ICustomPrivacyDialogCallback;
import com.solvevio.definiaalterna.R;
import com.solvevio.definiaalterna.privacy.GmPrivacyManager;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK's start template on a caller's subclass, against servers on 127.0.0.1. Each test runs in
 * its own sandbox (a distinct instrumentedPackages value), so the SDK singletons start fresh as in
 * a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractStartActivityTest {

    private LocalServer server;
    /** The analytics SDK that the init chain starts takes over the JVM-wide crash handler. */
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** The caller's start screen: the template's hooks only log that they ran. */
    private class Start extends AbstractStartActivity {
        boolean ownDialog;
        ICustomPrivacyDialogCallback ownDialogShown;

        @Override
        public boolean isBusinessPrivacyDialog() {
            return ownDialog;
        }

        @Override
        public void showBusinessPrivacyDialog(ICustomPrivacyDialogCallback callback) {
            ownDialogShown = callback;
        }

        @Override
        public void doSomethingAfterAuditRequest(boolean isReview) {
            server.log.add("hook:audit review=" + isReview);
        }

        @Override
        public void loadAd() {
            server.log.add("hook:loadAd");
        }
    }

    @After
    public void stopServer() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.start_chain")
    public void consentThenInitPermissionActivationAndGateInOrder() throws Exception {
        server = new LocalServer()
                .answer("newReviewFakeTabStatusV2", true)
                .answer("appStartNew", new JSONObject().put("activityChannel", "ch-7").put("isNatureChannel", false))
                .answer("newReviewFakeTabStatus", false)
                .answer("getConfig", new JSONObject().put("timestamp", 3_600_000L));
        new Start().checkPrivacy(hostActivity());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RequestPrivacy);
        assertEquals("隐私保护提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Nothing of the chain runs before consent.
        assertEquals(-1, server.indexOf("/account/v1/login"));
        assertEquals(-1, server.indexOf("newReviewFakeTabStatusV2"));

        dialog.findViewById(R.id.agree).performClick();
        // One consent record for the SDK and the app's own start.
        assertTrue(GmPrivacyManager.INSTANCE.hasAgreePrivacy(RuntimeEnvironment.getApplication()));
        assertFalse(PrivacyManager.getInstance().isDisableAndroidId());

        LocalServer.await(() -> server.logged("hook:audit"));
        System.out.println("[order] " + server.log);
        int login = server.indexOf("/account/v1/login");
        int permission = server.indexOf("newReviewFakeTabStatusV2");
        int activation = server.indexOf("/sdk/appStartNew");
        int upload = server.indexOf("/activityChannel/uploadActivity");
        int review = server.indexOf("/newReviewFakeTabStatus");
        int audit = server.indexOf("hook:audit review=false");
        assertTrue(server.log.toString(), login >= 0 && permission >= 0 && server.logged("hook:loadAd"));
        assertTrue(server.log.toString(), login < activation && permission < activation);
        assertTrue(server.log.toString(), activation < upload && upload < review && review < audit);
        // After the review answer the heartbeats ask for their first delay.
        LocalServer.await(() -> server.indexOf("/firstHeart/getConfig") >= 0);
        assertTrue(server.indexOf("/firstHeart/getConfig") > review);

        // Revoking consent (and refusing on the follow-up) makes the next start ask again.
        PrivacyManager.getInstance().backPrivacyAgreementAuthorize(hostActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        new Start().checkPrivacy(hostActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RequestPrivacy);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.stop_notice")
    public void aStopNoticeShowsTheServersTextAndOnlyExitLeaves() throws Exception {
        server = new LocalServer()
                .answer("newReviewFakeTabStatusV2", false)
                .answer("appStartNew", new JSONObject().put("activityChannel", "ch-7").put("isNatureChannel", false)
                        .put("isShowNotice", true).put("noticeTitle", "停服公告")
                        .put("noticeContent", "<p>本应用已停止运营</p>"));
        AppCompatActivity host = hostActivity();
        new Start().checkPrivacy(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();

        Intent next = awaitStarted(AppStopOperation.class);
        AppStopOperation stop = Robolectric.buildActivity(AppStopOperation.class, next).setup().get();
        assertEquals("停服公告", ((TextView) stop.findViewById(R.id.operation_title)).getText().toString());
        String html = shadowOf((WebView) stop.findViewById(R.id.operation_detail)).getLastLoadDataWithBaseURL().data;
        assertEquals("<p>本应用已停止运营</p>", html);
        System.out.println("[screen] AppStopOperation: 停服公告 / " + html);

        stop.onBackPressed();
        assertFalse(stop.isFinishing());
        stop.findViewById(R.id.operation_exit_app).performClick();
        assertTrue(stop.isFinishing());
        assertTrue(host.isFinishing());
        // The app did not go on.
        assertEquals(-1, server.indexOf("/activityChannel/uploadActivity"));
        assertFalse(server.logged("hook:audit"));
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.cancelled_account")
    public void undoingAPendingCancellationRestoresTheAccountAndTheAppGoesOn() throws Exception {
        Calendar applied = Calendar.getInstance();
        applied.set(2024, Calendar.MARCH, 5, 12, 0);
        server = new LocalServer()
                .answer("newReviewFakeTabStatusV2", false)
                .answer("appStartNew", new JSONObject().put("activityChannel", "ch-7").put("isNatureChannel", false)
                        .put("isCancelAccount", true).put("isCanCancel", true)
                        .put("applyCancelTime", applied.getTimeInMillis()))
                .answer("restoreAccount", new JSONObject().put("userId", "u-1"))
                .answer("newReviewFakeTabStatus", false);
        new Start().checkPrivacy(hostActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();

        Intent next = awaitStarted(LogoutActivity.class);
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, logout.findViewById(R.id.view_logouting).getVisibility());
        assertEquals(View.INVISIBLE, logout.findViewById(R.id.view_logouted).getVisibility());
        assertEquals("您已于2024年3月5日申请注销账号\n15天内可取消申请",
                ((TextView) logout.findViewById(R.id.tv_logouting_desc)).getText().toString());
        assertEquals(-1, server.indexOf("/activityChannel/uploadActivity"));

        logout.findViewById(R.id.btn_logouting_cancel).performClick();
        assertEquals(View.VISIBLE, logout.findViewById(R.id.view_cancel_confirm).getVisibility());
        logout.findViewById(R.id.btn_cancel_ok).performClick();

        LocalServer.await(() -> server.logged("hook:audit"));
        System.out.println("[order] " + server.log);
        assertTrue(logout.isFinishing());
        int restore = server.indexOf("/account/restoreAccount");
        assertTrue(server.log.toString(), restore >= 0 && restore < server.indexOf("/activityChannel/uploadActivity"));
        assertTrue(server.logged("hook:audit review=false"));
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.own_dialog")
    public void theCallersOwnDialogDecidesAndAReturningUserIsNotAskedAgain() throws Exception {
        server = new LocalServer().answer("newReviewFakeTabStatusV2", false).answer("newReviewFakeTabStatus", false);
        Start start = new Start();
        start.ownDialog = true;
        start.checkPrivacy(hostActivity());
        assertNotNull("the caller's dialog is asked for", start.ownDialogShown);
        assertEquals(null, ShadowDialog.getLatestDialog());

        start.ownDialogShown.callbackAction(false);
        assertFalse(ActivityChannelUtil.isPrivacyAgree());
        assertFalse(GmPrivacyManager.INSTANCE.hasAgreePrivacy(RuntimeEnvironment.getApplication()));

        start.ownDialogShown.callbackAction(true);
        assertTrue(ActivityChannelUtil.isPrivacyAgree());
        LocalServer.await(() -> server.indexOf("/account/v1/login") >= 0);

        // Next start: consent is on record, the chain runs without asking.
        Start again = new Start();
        again.ownDialog = true;
        again.checkPrivacy(hostActivity());
        assertEquals(null, again.ownDialogShown);
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.no_server")
    public void withoutAServerTheUserCountsAsNaturalAndAsInReview() throws Exception {
        server = new LocalServer();
        server.stop();
        new Start().checkPrivacy(hostActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();

        LocalServer.await(() -> server.logged("hook:audit"));
        assertEquals(java.util.List.of("hook:loadAd", "hook:audit review=true"), server.log);
        assertTrue(ActivityChannelUtil.isNatureUser());
    }

    private static AppCompatActivity hostActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The screen the SDK opens from the application context. */
    private static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
