/*
 * Lazily created singleton that decides how to get storage read access. It first checks whether
 * access already exists for the running OS and target SDK level. Otherwise it throttles requests
 * to one per 24 hours, using a timestamp kept in the "STANDARD_PERMISSIONS" preferences, shows a
 * tip while the system request runs, and routes the result to the caller's success or error
 * runnable. The constructor loads the saved times once, and savePermissionRequestedTime updates
 * both the store and the fields, so the throttle check reads only memory. A dialog offering the
 * app's system settings page appears when a request is still throttled or is refused almost at
 * once.
 */
package com.liu.guang.standard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.deviceActivate.DeviceActivateManagement;
import com.liu.guang.major.view.PermissionTipDialog;

import java.util.List;

public class StandardPermissions {

    private static final String TAG = "xm_StandardPermissions";
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StandardPermissions standardPermissions;

    private long imeiRequestTime;
    private long storageRequestTime;

    private PermissionTipManage permissionTipManage;

    private StandardPermissions() {
        SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "STANDARD_PERMISSIONS");
        // A stored value of 0 is treated by requestReadStorage as "never requested".
        imeiRequestTime = sharePrefenceUtils.getLong(Manifest.permission.READ_PHONE_STATE);
        storageRequestTime = sharePrefenceUtils.getLong(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionTipManage = new PermissionTipManage();
    }

    public static StandardPermissions getInstance() {
        if (standardPermissions == null) {
            synchronized (StandardPermissions.class) {
                if (standardPermissions == null) {
                    standardPermissions = new StandardPermissions();
                }
            }
        }
        return standardPermissions;
    }

    /**
     * Requests no permission itself; it only forwards to DeviceActivateManagement.deviceActivate
     * and ignores the context.
     */
    public void requestImei(Context context) {
        DeviceActivateManagement.getInstance().deviceActivate(2);
    }

    /**
     * Needs an Activity because the tip dialog and the settings intent are started from it.
     * Throttle example: last request at T, call at T+3h, and 10,800,000 < 86,400,000, so
     * errorRunnable runs and the dialog shows without any system prompt.
     */
    public void requestReadStorage(Activity context, String message, Runnable successRunnable, Runnable errorRunnable) {
        // SDK 33之前，如果已经有READ_EXTERNAL_STORAGE权限，则直接运行successRunnable
        if (Build.VERSION.SDK_INT < 33 || context.getApplicationInfo().targetSdkVersion < 33) {
            // Either the device or the target SDK below 33 means the legacy READ_EXTERNAL_STORAGE
            // permission decides access.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                successRunnable.run();
                return;
            }
        } else {
            // SDK 33及之后，如果已经有READ_MEDIA_IMAGES 或 READ_MEDIA_VIDEO权限 或 MANAGE_EXTERNAL_STORAGE(所有文件访问权限),
            // 则直接运行successRunnable
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                            == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                            == PackageManager.PERMISSION_GRANTED ||
                    Environment.isExternalStorageManager()) {
                successRunnable.run();
                return;
            }
        }

        String newMessage;
        // An empty or null message falls back to the default explanation text.
        if (TextUtils.isEmpty(message)) {
            newMessage = "为了能正常读取本地存储信息，保证应用的正常使用，我们会向系统申请“存储空间”权限，否则会影响正常使用";
        } else {
            newMessage = message;
        }

        // 如果距离上次申请权限不到24小时，则直接运行errorRunnable
        if (storageRequestTime != 0 &&
                System.currentTimeMillis() - storageRequestTime < ONE_DAY_MILLIS) {
            // errorRunnable runs before the dialog is shown, so the caller's failure handling does
            // not wait for the user's choice.
            LogUtils.loge(TAG, "距离上次申请权限不到24小时");
            errorRunnable.run();
            showPermissionTipDialog(context, newMessage);
            return;
        }
        // Saved before the system request and always under the READ_EXTERNAL_STORAGE key, even
        // when media permissions are requested, so every attempt, granted or denied, starts a new
        // 24-hour window.
        savePermissionRequestedTime(Manifest.permission.READ_EXTERNAL_STORAGE);
        String finalMessage = newMessage;
        showTips(newMessage);
        // Lets onDenied recognise a denial that comes back within 500 ms of the request.
        final long startTime = System.currentTimeMillis();
        // 请求权限
        String[] permissions;
        // Same condition as the check above, so the permissions requested match the ones that were
        // checked.
        if (Build.VERSION.SDK_INT < 33 || context.getApplicationInfo().targetSdkVersion < 33) {
            // SDK 33之前，请求READ_EXTERNAL_STORAGE权限
            permissions = PermissionConstants.getPermissions(PermissionConstants.STORAGE);
        } else {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        // The rationale always asks again rather than giving up.
        PermissionUtils.permission(permissions)
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        hideTips();
                        successRunnable.run();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        hideTips();
                        // hasGranted is true when some permission is denied forever, and
                        // hasRevoked when some is denied without that. The dialog needs both lists
                        // non-empty and a callback within 500 ms. Example: IMAGES denied forever
                        // and VIDEO denied after 200 ms shows the dialog; after 2 s only
                        // errorRunnable runs.
                        boolean hasGranted = deniedForever != null && deniedForever.size() > 0;
                        boolean hasRevoked = denied != null && denied.size() > 0;

                        if (hasGranted && hasRevoked) {
                            if (System.currentTimeMillis() - startTime < 500L) {
                                showPermissionTipDialog(context, finalMessage);
                            }
                        }
                        // Runs for every denial, whether or not the dialog was shown.
                        errorRunnable.run();

                    }
                }).theme(ScreenUtils::setFullScreen).request();
    }

    /**
     * The confirm action toasts a hint and opens this app's details page in system settings.
     */
    private void showPermissionTipDialog(Activity activity, String message) {
        new PermissionTipDialog(activity)
                .show("存储权限申请", message, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong("请先打开存储权限");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // Adds a new-task flag to the settings intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
    }

    /**
     * 记录申请权限的时间
     * @param permission 权限key
     */
    public void savePermissionRequestedTime(String permission) {
        // The value is persisted for any key, but only the phone-state and storage keys also
        // update a field.
        long time = System.currentTimeMillis();
        new SharePrefenceUtils(LGSdk.getApplication(), "STANDARD_PERMISSIONS")
                .putLong(permission, time);
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            imeiRequestTime = time;
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            storageRequestTime = time;
        }
    }

    /**
     *  获取之前申请权限的时间
     * @param permission 权限key
     * @return 时间戳
     */
    public long getPermissionRequestedTime(String permission) {
        // Reads the store directly, not the cached fields.
        return new SharePrefenceUtils(LGSdk.getApplication(), "STANDARD_PERMISSIONS").getLong(permission);
    }

    /**
     * 显示申请权限的提示
     * @param tips 提示内容
     */
    public void showTips(String tips) {
        // Both tip methods delegate to the single PermissionTipManage created in the constructor.
        permissionTipManage.showTips(tips);
    }

    /**
     * 关闭申请权限的提示
     */
    public void hideTips() {
        permissionTipManage.hideTips();
    }

}
