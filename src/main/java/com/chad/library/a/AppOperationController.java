/*
 * Decides, once per process, whether the app may be used. The stopped-service flag and the
 * account-cancelled flags are reloaded from storage at construction. When any of them is set,
 * appOperationStatus opens a blocking screen and answers true at once. Otherwise a caller is
 * answered false, or is queued in callBackList while the network is up, no attribution bean has
 * arrived and Android ID use is allowed. setDeviceActivateBean later stores the result, persists
 * both flags, opens the matching screen and drains the queue through forEach. Callbacks kept in
 * mRevertUsableCallbacks, and a saved privacy-agreement activity, are released by
 * clearInterceptInterceptPrivacyCallback.
 */
package com.chad.library.a;

import android.app.Activity;

import cn.obsadex.internal.utils.KeyValueUtils;

import com.chad.library.PrivacyManager;
import com.chad.library.a.k.DeviceActivateBean;
import com.chad.library.b.Machine;
import com.chad.library.b.SharePreferenceUtils;
import com.chad.library.v.AppStopOperation;
import com.chad.library.v.LogoutActivity;
import com.belrovex.ss.tools.Utils;
import com.belrovex.ss.tools.user.UserBindManager;
import com.blankj.utilcode.util.LogUtils;
import com.liu.guang.deviceActivate.operation.AppOperationStatusCallBack;
import com.liu.guang.privacyAgreement.IPrivacyAgreementCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide gate that decides whether the app may be used. Stopped-service flags are saved in
 * "_cache_oaid_sp", cancelled-account flags where UserBindManager saves them (KeyValueUtils); both
 * are reloaded on construction. Callers that arrive before the attribution result are held until
 * setDeviceActivateBean delivers it.
 */
public class AppOperationController {

    private static final String TAG = "attribution_log";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AppOperationController mAppOperationController;

    /**
     * Mirrored to the "_cache_oaid_sp" preferences by setAppOperationStatus, so
     * checkAppUnusableOffline and later launches see it without a network call.
     */
    private boolean stopOperation = false;

    private boolean isCancelAccount;

    /**
     * Only when true are blocked callbacks kept for revertUsable and a privacy-agreement
     * interception saved.
     */
    private boolean isCanCancelLogout;

    /**
     * Set to true whenever a blocking screen is started; it is reset only through
     * setHasIntercepted.
     */
    private boolean mHasIntercepted = false;
    private List<AppOperationStatusCallBack> callBackList;

    /**
     * Stays null until a result with code 200 arrives; appOperationStatus queues callers only
     * while it is null.
     */
    private DeviceActivateBean deviceActivateBean;

    private List<AppOperationStatusCallBack> mRevertUsableCallbacks;
    private Activity mPrivacyAgreementActivity;
    private IPrivacyAgreementCallback mInterceptPrivacyAgreementCallback;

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

    private AppOperationController() {
        final SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(Utils.getApp(), "_cache_oaid_sp");
        stopOperation = sharePreferenceUtils.getBoolean("ISPConstants.APP_OPERATION.KEY.APP_IS_OPERATION", false);
        isCancelAccount = KeyValueUtils.getBoolean("ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_LOGOUT", false);
        isCanCancelLogout = KeyValueUtils.getBoolean("ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_CAN_CANCEL_LOGOUT", false);
        callBackList = Collections.synchronizedList(new ArrayList<>());
        mRevertUsableCallbacks = Collections.synchronizedList(new ArrayList<>());
    }


    public void appOperationStatus(AppOperationStatusCallBack callBack) {
        LogUtils.d(TAG, "appOperationStatus " + stopOperation);
        // A stopped service is checked first, so when both flags are set only the stop screen
        // opens.
        if (stopOperation) {
            startAppStopActivity();
            callBack.appOperationStatus(true);
            return;
        }
        if (isCancelAccount) {
            // The callback is kept so it can be told through revertUsable that the app is usable
            // again if the cancellation is withdrawn.
            if (isCanCancelLogout) {
                mRevertUsableCallbacks.add(callBack);
            }
            startLogoutedActivity();
            callBack.appOperationStatus(true);
            return;
        }

        // Once DeviceActivateManagement reports that attribution was requested, no result is
        // awaited and the caller is told the app is usable.
        if (DeviceActivateManagement.getInstance().hasRequestAttribution()) {
            LogUtils.d(TAG, "正常运营，没有停服");
            callBack.appOperationStatus(false);
            return;
        } else {
            // forEach copies and clears the list under this same lock, so an add cannot fall
            // between its copy and its clear and be lost.
            synchronized (callBackList) {
                // The caller waits only when a result can still come: the network is up, none has
                // arrived, and PrivacyManager allows the Android ID. For example, when offline the
                // caller falls through and gets false at once.
                if (Machine.isNetworkOK(Utils.getApp())
                        && deviceActivateBean == null
                        && !PrivacyManager.getInstance().isDisableAndroidId()) {
                    callBackList.add(callBack);
                    LogUtils.d(TAG, "等待归因结果");
                    return;
                }
            }
        }

        LogUtils.d(TAG, "正常运营，没有停服");
        callBack.appOperationStatus(false);
    }


    public void setDeviceActivateBean(DeviceActivateBean deviceActivateBean) {
        // A null or non-200 result releases every waiting caller as usable and leaves the stored
        // flags and deviceActivateBean unchanged.
        if (deviceActivateBean == null || deviceActivateBean.code != 200) {
            forEach(false);
            LogUtils.d(TAG, "获取归因结果出现空或者 code = " + (deviceActivateBean == null ? null : deviceActivateBean.code));
            return;
        }
        // This must be assigned before setAppOperationStatus, which reads the notice title and
        // content from this field.
        this.deviceActivateBean = deviceActivateBean;
        setAppOperationStatus(deviceActivateBean.isShowNotice);   //停服
        saveAccountIsLogout(deviceActivateBean);   //注销
        // Screens open only when someone is waiting. With an empty queue the flags are still
        // saved, and the next appOperationStatus call acts on them.
        if (callBackList != null && callBackList.size() > 0) {
            if (deviceActivateBean.isShowNotice) {
                startAppStopActivity();
            } else if (deviceActivateBean.isCancelAccount) {
                // This flag was just updated from this result by saveAccountIsLogout above.
                if (isCanCancelLogout) {
                    for (AppOperationStatusCallBack callback : callBackList) {
                        mRevertUsableCallbacks.add(callback);
                    }
                }
                startLogoutedActivity();
            }
            // For example, with isShowNotice false and isCancelAccount true, the logout screen
            // opens and each queued caller gets true.
            forEach(deviceActivateBean.isShowNotice || deviceActivateBean.isCancelAccount);
        }
    }

    /**
     * The list is taken and cleared before notifying, so each queued callback is answered once.
     */
    private void forEach(boolean isStopOperation) {
        List<AppOperationStatusCallBack> callbacks;
        synchronized (callBackList) {
            // The callbacks then run outside the lock, so other threads can queue while they
            // execute.
            callbacks = new ArrayList<>(callBackList);
            callBackList.clear();
        }
        for (AppOperationStatusCallBack callback : callbacks) {
            callback.appOperationStatus(isStopOperation);
        }
    }

    /**
     * Persists the flag together with the notice title and content, which the stop screen can read
     * from the same preferences.
     */
    private void setAppOperationStatus(boolean stopOperation) {
        this.stopOperation = stopOperation;
        final SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(Utils.getApp(), "_cache_oaid_sp");
        sharePreferenceUtils.putBoolean("ISPConstants.APP_OPERATION.KEY.APP_IS_OPERATION", stopOperation);
        sharePreferenceUtils.putString("ISPConstants.APP_OPERATION.KEY.APP_STOP_OPERATION_TITLE", deviceActivateBean.noticeTitle);
        sharePreferenceUtils.putString("ISPConstants.APP_OPERATION.KEY.APP_STOP_OPERATION_CONTENT", deviceActivateBean.noticeContent);
    }


    private void startAppStopActivity() {
        LogUtils.d(TAG, "弹出停服公告Activity");
        mHasIntercepted = true;
        AppStopOperation.start(Utils.getApp());
    }

    private void startLogoutedActivity() {
        LogUtils.d(TAG, "弹出已注销Activity");
        mHasIntercepted = true;
        LogoutActivity.start(Utils.getApp());
    }

    public boolean checkAppUnusableOffline() {
        // Reads only the in-memory flags loaded at construction or set since, so no network is
        // needed.
        return stopOperation || isCancelAccount;
    }

    private void saveAccountIsLogout(DeviceActivateBean deviceActivateBean) {
        // A missing apply-cancel time is saved as 0.
        saveAccountIsLogout(deviceActivateBean.isCancelAccount, deviceActivateBean.isCanCancel,
                deviceActivateBean.applyCancelTime == null ? 0L : deviceActivateBean.applyCancelTime);
    }


    public void saveAccountIsLogout(boolean isLogout, boolean isCanCancel, long applyCancelTime) {
        this.isCancelAccount = isLogout;
        this.isCanCancelLogout = isCanCancel;
        // The in-memory flags and the persisted ones are written together, so a new process
        // reloads the same state.
        UserBindManager.saveAccountLogout(isLogout, isCanCancel, applyCancelTime);
    }


    public void saveInterceptPrivacyAgreementCallback(Activity activity,
                                                      IPrivacyAgreementCallback callback) {
        // An interception is kept only while the service runs and the cancellation can be undone.
        // Otherwise any earlier saved activity and callback stay as they were.
        if (stopOperation || !isCanCancelLogout) {
            return;
        }
        this.mPrivacyAgreementActivity = activity;
        this.mInterceptPrivacyAgreementCallback = callback;
    }


    public void clearInterceptInterceptPrivacyCallback(boolean needCallback) {
        if (needCallback) {
            // The two branches exclude each other. With a saved activity, the privacy agreement
            // check runs again on it and the kept callbacks get no revertUsable.
            if (mPrivacyAgreementActivity != null) {
                PrivacyManager.getInstance().prejudgePrivacyAgreement(mPrivacyAgreementActivity, mInterceptPrivacyAgreementCallback);
            } else {
                for (AppOperationStatusCallBack call : mRevertUsableCallbacks) {
                    call.revertUsable();
                }
            }
        }
        // Cleared even when needCallback is false, so a later call cannot replay old callbacks.
        mRevertUsableCallbacks.clear();
        mPrivacyAgreementActivity = null;
        mInterceptPrivacyAgreementCallback = null;
    }

    public void setHasIntercepted(boolean hasIntercepted) {
        this.mHasIntercepted = hasIntercepted;
    }

    public boolean hasIntercepted() {
        return mHasIntercepted;
    }
}
