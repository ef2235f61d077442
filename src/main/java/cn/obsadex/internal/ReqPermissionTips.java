/*
 * Asks for a set of permissions while showing a message in a full-width bar at the top of the
 * screen, then reports the result. requestPermissionAndToast calls back at once if every
 * permission is already granted. Otherwise it stores the callback in a static map under a unique
 * tag and starts this activity with the message, permissions and tag as extras. onCreate runs the
 * XXPermissions request, removes the callback and reports the result, then finishes. If the
 * activity closes another way, such as a touch outside it, onDestroy removes the callback and
 * reports by checking each permission again. Because the callback is removed from the map on first
 * use, it fires at most once.
 */
package cn.obsadex.internal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import cn.obsadex.internal.utils.BugfxUtil;

import com.calvovik.hkuj.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReqPermissionTips extends AppCompatActivity {

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS";
    private static final String EXTRA_TAG = "EXTRA_TAG";
    /**
     * Callbacks waiting for a result, keyed by tag. Each entry is removed when its result is
     * reported.
     */
    private static final HashMap<Long, RequestPermissionCallback> callbacks = new HashMap<>();

    public static void requestPermissionAndToast(FragmentActivity activity, String message
            , ArrayList<IPermission> permissions, RequestPermissionCallback callback) {
        // If the caller activity is gone, the method returns without calling the callback at all.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        // An empty permissions list leaves this true, so the callback gets true right away.
        boolean isPermissionGranted = true;
        for (IPermission permission : permissions) {
            if (!XXPermissions.isGrantedPermission(activity, permission)) {
                isPermissionGranted = false;
                break;
            }
        }
        if (!isPermissionGranted) {
            Intent intent = new Intent(activity, ReqPermissionTips.class);
            intent.putExtra(EXTRA_MESSAGE, message);
            intent.putParcelableArrayListExtra(EXTRA_PERMISSIONS, permissions);
            // The tag starts at the current milliseconds and moves up past tags already in use.
            // For example, two calls at time 1000 get tags 1000 and 1001.
            long tag = System.currentTimeMillis();
            while (callbacks.containsKey(tag)) {
                tag++;
            }
            intent.putExtra(EXTRA_TAG, tag);
            // NEW_TASK lets the activity start outside the caller's normal task flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null callback is stored too; remove later returns null, and the null checks skip
            // reporting.
            callbacks.put(tag, callback);
            activity.startActivity(intent);
        } else {
            if (callback != null) {
                callback.onResult(true, permissions);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //8.0悬浮窗，透明窗不允许调用
        if (26 == Build.VERSION.SDK_INT && BugfxUtil.INSTANCE.isTranslucentOrFloating(this))
            return;

        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the orientation workaround is in place before the activity
        // is set up.
        BugfxUtil.INSTANCE.fixOrientationBugForAndroidO(this);
        super.onCreate(savedInstanceState);
        Log.e("PermissionGuideActivity", "onCreate");
        // NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind it, and
        // WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE events so dispatchTouchEvent can close the
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Top gravity, full width and wrap-content height make the window sit as a bar across the
        // top of the screen.
        attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        setContentView(R.layout.layout_permission_guide);
        if (getIntent() != null && getIntent().hasExtra(EXTRA_MESSAGE)) {
            ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        }
        if (getIntent() != null && getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            XXPermissions.with(this)
                    .permissions(getIntent().getParcelableArrayListExtra(EXTRA_PERMISSIONS))
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> grantedList
                                , List<IPermission> deniedList) {
                            // All permissions count as granted only when the denied list is empty.
                            boolean isAllGranted = deniedList.isEmpty();
                            // A missing tag reads as 0, which matches no real entry, so no
                            // callback runs.
                            RequestPermissionCallback callback = callbacks.remove(getIntent()
                                    .getLongExtra(EXTRA_TAG, 0L));
                            if (callback != null) {
                                callback.onResult(isAllGranted, grantedList);
                            }
                            // The entry was already removed, so the onDestroy that follows finds
                            // nothing and does not report a second time.
                            finish();
                        }
                    });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside closes the bar. The result is then reported from onDestroy, not from the
        // permission callback.
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Log.e("PermissionGuideActivity", "dispatchTouchEvent");
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("PermissionGuideActivity", "onDestroy");
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // callback stays in the map for the recreated activity.
        if (isFinishing() && getIntent() != null) {
            RequestPermissionCallback callback = callbacks.remove(getIntent()
                    .getLongExtra(EXTRA_TAG, 0L));
            if (callback != null) {
                ArrayList<IPermission> requested = getIntent()
                        .getParcelableArrayListExtra(EXTRA_PERMISSIONS);
                List<IPermission> granted = new ArrayList<>();
                if (requested != null) {
                    for (IPermission permission : requested) {
                        if (XXPermissions.isGrantedPermission(this, permission)) {
                            granted.add(permission);
                        }
                    }
                }
                // Reports true only when every requested permission is now granted. For example,
                // with 2 requested and 1 granted, it reports false with a list of one.
                callback.onResult(requested != null && granted.size() == requested.size(), granted);
            }
        }
    }

    public interface RequestPermissionCallback {
        void onResult(boolean isAllGranted, List<IPermission> permissions);
    }
}
