package com.liu.guang.major.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.chad.library.a.k.DeviceActivateBean;
import com.liu.guang.R;
import com.liu.guang.adcore.ad.controller.AccountController;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.common.LGTestServer;
import com.liu.guang.deviceActivate.operation.AppOperationController;
import com.liu.guang.deviceActivate.operation.AppOperationStatusCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens AppOperationController opens when the attribution result says the service has
 * stopped or the account is cancelled, with the server (account service) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUnusableTest {

    private LGTestServer server;
    private Application app;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final AppOperationStatusCallBack callBack = new AppOperationStatusCallBack() {
        @Override public void appOperationStatus(boolean unavailable) { calls.add("unavailable=" + unavailable); }
        @Override public void revertUsable() { calls.add("revertUsable"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        server = new LGTestServer();
        LGSdk.init(app, LGSdkParams.builder().prdid("10001").channel("1").build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.app_stop_notice")
    public void stoppedServiceShowsTheServersNoticeAndItsButtonExitsTheApp() {
        DeviceActivateBean bean = new DeviceActivateBean();
        bean.code = 200;
        bean.isShowNotice = true;
        bean.noticeTitle = "Service ended";
        bean.noticeContent = "<p>Thanks for playing</p>";
        AppOperationController.getInstance().setDeviceActivateBean(bean);

        AppOperationController.getInstance().appOperationStatus(callBack);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("unavailable=true"), calls);
        assertTrue(AppOperationController.getInstance().hasIntercepted());

        ActivityController<AppUnusableNoticeActivity> controller = started(AppUnusableNoticeActivity.class);
        AppUnusableNoticeActivity notice = controller.get();
        assertEquals("Service ended", ((TextView) notice.findViewById(R.id.operation_title)).getText().toString());
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.operation_exit_app).performClick();
        assertTrue(notice.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(AppOperationController.getInstance().hasIntercepted());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.logout_restore")
    public void undoingTheCancellationRestoresTheAccountOnTheServerAndLetsTheAppGoOn() throws Exception {
        DeviceActivateBean bean = new DeviceActivateBean();
        bean.code = 200;
        bean.isCancelAccount = true;
        bean.isCanCancel = true;
        bean.applyCancelTime = 1_700_000_000_000L;
        AppOperationController.getInstance().setDeviceActivateBean(bean);

        AppOperationController.getInstance().appOperationStatus(callBack);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("unavailable=true"), calls);

        LogoutTipActivity tip = started(LogoutTipActivity.class).get();
        assertTrue(tip.findViewById(R.id.btn_logouting_cancel).isShown());
        assertFalse(tip.findViewById(R.id.btn_cancel_ok).isShown());
        assertFalse(tip.findViewById(R.id.btn_logouted_exit).isShown());
        tip.findViewById(R.id.btn_logouting_cancel).performClick();
        assertFalse(tip.findViewById(R.id.btn_logouting_cancel).isShown());
        TextView ok = tip.findViewById(R.id.btn_cancel_ok);
        assertTrue(ok.isShown());
        assertEquals("确定", ok.getText().toString());
        ok.performClick();

        long end = System.currentTimeMillis() + 10_000;
        while (!tip.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(server.paths.toString(), tip.isFinishing());
        assertTrue(server.paths.toString(), server.paths.get(server.paths.size() - 1)
                .endsWith("/api/account/restoreAccount"));
        assertEquals(List.of("unavailable=true", "revertUsable"), calls);
        assertFalse(AccountController.getInstance(app).checkAccountIsLogout());
        assertFalse(AppOperationController.getInstance().checkAppUnusableOffline());
        assertFalse(AppOperationController.getInstance().hasIntercepted());
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.logout_restore_fails")
    public void aRefusedRestoreKeepsTheAccountCancelledAndTheConfirmViewOpen() throws Exception {
        server.reply("/api/account/restoreAccount", "{\"code\":-2,\"msg\":\"refused\"}");
        DeviceActivateBean bean = new DeviceActivateBean();
        bean.code = 200;
        bean.isCancelAccount = true;
        bean.isCanCancel = true;
        AppOperationController.getInstance().setDeviceActivateBean(bean);
        AppOperationController.getInstance().appOperationStatus(callBack);
        ShadowLooper.idleMainLooper();

        LogoutTipActivity tip = started(LogoutTipActivity.class).get();
        tip.findViewById(R.id.btn_logouting_cancel).performClick();
        tip.findViewById(R.id.btn_cancel_ok).performClick();

        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("取消失败", ShadowToast.getTextOfLatestToast());
        assertFalse(tip.isFinishing());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.view_cancel_confirm).getVisibility());
        assertEquals(List.of("unavailable=true"), calls);
        assertTrue(AccountController.getInstance(app).checkAccountIsLogout());
        assertTrue(AppOperationController.getInstance().checkAppUnusableOffline());
    }

    private <T extends android.app.Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(type.getSimpleName() + " was not started", intent != null);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
