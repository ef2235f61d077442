package cn.obsadex.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvovik.hkuj.R;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReqPermissionTipsTest {

    private final List<Object[]> results = new ArrayList<>();

    /** Asks from a host screen, opens the banner it starts and answers the system request. */
    private ReqPermissionTips requestAndAnswer(boolean grant) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getReadPhoneStatePermission());
        ReqPermissionTips.requestPermissionAndToast(host, "读取设备信息用于账号安全", permissions,
                (isAllGranted, granted) -> results.add(new Object[]{isAllGranted, granted}));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReqPermissionTips.class.getName(), started.getComponent().getClassName());

        ActivityController<ReqPermissionTips> controller =
                Robolectric.buildActivity(ReqPermissionTips.class, started).setup();
        ReqPermissionTips tips = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("读取设备信息用于账号安全", ((TextView) tips.findViewById(R.id.text)).getText().toString());
        assertTrue(results.isEmpty());

        ShadowActivity.PermissionsRequest request = shadowOf(tips).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        if (grant) {
            shadowOf(tips.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        tips.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        return tips;
    }

    @Test
    public void bannerShowsTheMessageAndTheGrantReachesTheCallback() {
        ReqPermissionTips tips = requestAndAnswer(true);
        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(1, ((List<?>) results.get(0)[1]).size());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void theDenialReachesTheCallback() {
        ReqPermissionTips tips = requestAndAnswer(false);
        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertTrue(((List<?>) results.get(0)[1]).isEmpty());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void closingTheBannerBeforeTheAnswerStillReachesTheCallback() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getReadPhoneStatePermission());
        ReqPermissionTips.requestPermissionAndToast(host, "读取设备信息用于账号安全", permissions,
                (isAllGranted, granted) -> results.add(new Object[]{isAllGranted, granted}));
        ActivityController<ReqPermissionTips> controller =
                Robolectric.buildActivity(ReqPermissionTips.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // A touch outside the banner closes it while the system request is still open.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        controller.pause().stop().destroy();
        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertTrue(((List<?>) results.get(0)[1]).isEmpty());
    }
}
