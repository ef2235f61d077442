/*
 * Decides whether the app may be used by combining a saved stop-service flag, a saved
 * account-cancelled state and the device attribution result. appOperationStatus answers at once
 * from cached state, or holds the callback in callBackList while a result can still arrive.
 * setDeviceActivateBean later stores and saves that result, launches the stop or logout screen,
 * and releases every held callback through forEach. For a recoverable cancelled account, callbacks
 * are also kept in mRevertUsableCallbacks. clearInterceptInterceptPrivacyCallback then either
 * re-runs the privacy check or calls revertUsable on them.
 */
package com.liu.guang.deviceActivate.operation;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.ad.controller.AccountController;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.chad.library.a.k.DeviceActivateBean;
import com.liu.guang.deviceActivate.DeviceActivateManagement;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.major.activity.AppUnusableNoticeActivity;
import com.liu.guang.major.activity.LogoutTipActivity;
import com.liu.guang.privacyAgreement.IPrivacyAgreementCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: APP运营状态
 */
public class AppOperationController {

    private static final String TAG = "lgsdk_USER";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AppOperationController mAppOperationController;

    //是否停服
    private boolean stopOperation = false;
    //是否已经完成拦截操作
    private boolean mHasIntercepted = false;
    //保存账号是否注销
    private boolean isCancelAccount;
    //是否可以取消注销, 即找回注销
    private boolean isCanCancelLogout;

    /**
     * Set only when attribution returned code 200; while it is null, appOperationStatus may still
     * hold callbacks.
     */
    private DeviceActivateBean deviceActivateBean;

    //等待归因结果的状态回调
    private List<AppOperationStatusCallBack> callBackList;

    // 需要恢复用户可用操作状态的回调
    private List<AppOperationStatusCallBack> mRevertUsableCallbacks;
    //开屏隐私拦截
    private Activity mPrivacyAgreementActivity;
    private IPrivacyAgreementCallback mInterceptPrivacyAgreementCallback;

    private AppOperationController() {
        // Initial flags come from preferences, so a stop or cancellation saved earlier blocks the
        // app before any attribution answer.
        SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "APP_OPERATION_STATUS");
        stopOperation = sharePrefenceUtils.getBoolean("APP_IS_OPERATION", false);

        SharePrefenceUtils accountPreferences = new SharePrefenceUtils(LGSdk.getApplication(), "scene_adk_account");
        isCancelAccount = accountPreferences.getBoolean("ACCOUNT_IS_LOGOUT", false);
        isCanCancelLogout = accountPreferences.getBoolean("ACCOUNT_IS_CAN_CANCEL_LOGOUT", false);

        // The wrappers make single add and clear calls synchronized. The compound steps in
        // appOperationStatus and forEach lock the list object itself, which is the wrapper's own
        // monitor.
        callBackList = Collections.synchronizedList(new ArrayList<AppOperationStatusCallBack>());
        mRevertUsableCallbacks = Collections.synchronizedList(new ArrayList<AppOperationStatusCallBack>());
    }

    public static AppOperationController getInstance() {
        if (mAppOperationController == null) {
            synchronized (AppOperationController.class) {
                if (mAppOperationController == null) {
                    mAppOperationController = new AppOperationController();
                }
            }
        }
        return mAppOperationController;
    }


    /**
     * 获取APP操作状态
     */
    public void appOperationStatus(AppOperationStatusCallBack appOperationStatusCallBack) {
        //判断APP停服状态
        LogUtils.logi(TAG, "appOperationStatus " + stopOperation, 2);
        // Stop service is checked before account cancellation, and both report true (unavailable)
        // at once.
        if (stopOperation) {
            startAppStopActivity();
            appOperationStatusCallBack.appOperationStatus(true);
        } else if (isCancelAccount) {
            // 账号已注销，SDK自己弹出注销界面
            if (isCanCancelLogout) { // 账号注销并且可以找回，才会保存回调
                // Only recoverable cancellations are kept, so revertUsable can be called on them
                // later.
                mRevertUsableCallbacks.add(appOperationStatusCallBack);
            }
            startLogoutedActivity();
            appOperationStatusCallBack.appOperationStatus(true);
        } else {
            //已请求过归因则正常运营，否则在可请求时等待归因结果
            DeviceActivateManagement deviceActivateManagement = DeviceActivateManagement.getInstance();
            // Once attribution has been requested, the app counts as available without waiting for
            // its result.
            if (deviceActivateManagement.hasRequestAttribution()) {
                LogUtils.logi(TAG, "正常运营，没有停服");
                appOperationStatusCallBack.appOperationStatus(false);
            } else {
                Context context = LGSdk.getApplication().getApplicationContext();
                synchronized (callBackList) {
                    // A callback is held only while a result can still arrive: the network is up,
                    // no bean is stored yet and Android ID is not disabled. Otherwise the code
                    // falls through and reports available, since waiting could never end.
                    if (Machine.isNetworkOK(context) && deviceActivateBean == null && !PrivacyManager.getInstance().isDisableAndroidId()) {
                        callBackList.add(appOperationStatusCallBack);
                        LogUtils.logi(TAG, "等待归因结果");
                        return;
                    }
                }
                LogUtils.logi(TAG, "正常运营，没有停服");
                appOperationStatusCallBack.appOperationStatus(false);
            }
        }
    }

    /**
     * 设置归因返回的结果信息
     */
    public void setDeviceActivateBean(DeviceActivateBean deviceActivateBean) {
        // Only code 200 changes state; null or any other code releases waiting callbacks with
        // false and leaves the stored flags as they were.
        if (deviceActivateBean != null && deviceActivateBean.code == 200) {
            // Assigned before setAppOperationStatus, which reads noticeTitle and noticeContent
            // from this field.
            this.deviceActivateBean = deviceActivateBean;
            //保存停服的配置信息
            setAppOperationStatus(deviceActivateBean.isShowNotice);
            saveAccountIsLogout(deviceActivateBean);
            // Screens are launched only when a caller is waiting; with an empty list the result is
            // just saved.
            if (callBackList != null && callBackList.size() > 0) {
                if (deviceActivateBean.isShowNotice) {
                    // true 需要停服提示
                    startAppStopActivity();
                } else if (deviceActivateBean.isCancelAccount) {
                    // 若账号可以找回，则保存回调
                    if (isCanCancelLogout) {
                        for (AppOperationStatusCallBack callBack : callBackList) {
                            mRevertUsableCallbacks.add(callBack);
                        }
                    }
                    // 账号注销，SDK自己弹出提示注销界面
                    startLogoutedActivity();
                }

                // SDK处理了停服/注销页面时回调 true
                boolean result = deviceActivateBean.isShowNotice || deviceActivateBean.isCancelAccount;
                // For example, isShowNotice false and isCancelAccount true gives true, matching
                // the logout screen just launched.
                forEach(result);
            }
        } else {
            forEach(false); // 归因失败
            LogUtils.logi(TAG, "获取归因结果出现空或者 code = " + (deviceActivateBean == null ? null : deviceActivateBean.code));
        }
    }

    private void forEach(boolean show) {
        // Taken and cleared together before notifying, so each callback receives exactly one result.
        List<AppOperationStatusCallBack> callBacks;
        // Callbacks run after the lock is released, so other threads can hold new callbacks
        // meanwhile; those wait for the next result.
        synchronized (callBackList) {
            callBacks = new ArrayList<AppOperationStatusCallBack>(callBackList);
            callBackList.clear();
        }
        //通知所有等待归因结果的回调
        for (AppOperationStatusCallBack ii : callBacks) {
            ii.appOperationStatus(show);
        }
    }

    /**
     * Writes the same file and key the constructor reads, so the flag survives restarts; the title
     * and content are stored alongside it.
     */
    private void setAppOperationStatus(boolean stopOperation) {
        this.stopOperation = stopOperation;
        SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "APP_OPERATION_STATUS");
        sharePrefenceUtils.putBoolean("APP_IS_OPERATION", stopOperation);
        sharePrefenceUtils.putString("APP_STOP_OPERATION_TITLE", deviceActivateBean.noticeTitle);
        sharePrefenceUtils.putString("APP_STOP_OPERATION_CONTENT", deviceActivateBean.noticeContent);
    }

    /**
     * 启动Activity，提示游戏不可用
     */
    private void startAppStopActivity() {
        LogUtils.logi(TAG, "弹出停服公告Activity");
        // Set each time a blocking screen is launched, and cleared only through setHasIntercepted.
        mHasIntercepted = true;
        AppUnusableNoticeActivity.start(LGSdk.getApplication());
    }

    /**
     * 启动Activity，账号已注销
     */
    private void startLogoutedActivity() {
        LogUtils.logi(TAG, "弹出已注销Activity");
        mHasIntercepted = true;
        LogoutTipActivity.start(LGSdk.getApplication());
    }

    /**
     * 离线检测是否停服或账号已注销
     */
    public boolean checkAppUnusableOffline() {
        // Reads only the cached flags, so no network is needed; before any attribution they hold
        // the values loaded from preferences.
        return stopOperation || isCancelAccount;
    }

    /**
     * 归因时，保存账号状态
     */
    private void saveAccountIsLogout(DeviceActivateBean deviceActivateBean) {
        // A null applyCancelTime is passed on as 0.
        saveAccountIsLogout(deviceActivateBean.isCancelAccount, deviceActivateBean.isCanCancel,
                deviceActivateBean.applyCancelTime == null ? 0 : deviceActivateBean.applyCancelTime);
    }

    /**
     * 保存账号状态
     *
     * @param isCancelAccount   是否注销账号
     * @param isCanCancelLogout 是否可以取消注销, 即找回注销
     * @param cancelTime        注销申请时间
     */
    public void saveAccountIsLogout(boolean isCancelAccount, boolean isCanCancelLogout, long cancelTime) {
        this.isCancelAccount = isCancelAccount;
        this.isCanCancelLogout = isCanCancelLogout;

        // The in-memory fields change first; saving is handed to AccountController.
        AccountController.getInstance(LGSdk.getApplication()).saveAccountLogout(isCancelAccount, isCanCancelLogout, cancelTime);
    }

    /**
     * 保存开屏界面的隐私协议回调
     */
    public void saveInterceptPrivacyAgreementCallback(Activity activity, IPrivacyAgreementCallback callback) {
        // Kept only when the service is not stopped and the cancellation is recoverable. Otherwise
        // a later revert finds no activity and falls back to the revertUsable callbacks.
        if (stopOperation || !isCanCancelLogout) {
            return;
        }

        mPrivacyAgreementActivity = activity;
        mInterceptPrivacyAgreementCallback = callback;
    }

    /**
     * 清空拦截信息
     *
     * @param revert true: 恢复拦截的隐私协议判断或可用操作状态
     */
    public void clearInterceptInterceptPrivacyCallback(boolean revert) {
        if (revert) {
            if (mPrivacyAgreementActivity != null) { // 开屏还在
                // While the splash activity is still held, the privacy check is re-run for it
                // instead of calling revertUsable.
                PrivacyManager.getInstance().prejudgePrivacyAgreement(mPrivacyAgreementActivity, mInterceptPrivacyAgreementCallback);
            } else { // 开屏已销毁，恢复操作状态
                for (AppOperationStatusCallBack callBack : mRevertUsableCallbacks) {
                    callBack.revertUsable();
                }
            }
        }
        // Cleared whether or not revert ran, so a later call never replays the same callbacks.
        mRevertUsableCallbacks.clear();
        mPrivacyAgreementActivity = null;
        mInterceptPrivacyAgreementCallback = null;
    }

    /**
     * 设置是否已经完成拦截操作
     */
    public void setHasIntercepted(boolean hasIntercepted) {
        this.mHasIntercepted = hasIntercepted;
    }

    /**
     * 是否已经完成拦截操作
     */
    public boolean hasIntercepted() {
        return mHasIntercepted;
    }
}
