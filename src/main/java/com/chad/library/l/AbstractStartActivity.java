/*
 * Runs a launch screen's startup chain: privacy consent, an optional phone-state permission
 * request, device activation, an app-operation check, a channel upload and a review-status request
 * whose result goes to doSomethingAfterAuditRequest. Each step starts from the callback of the one
 * before, so the chain advances asynchronously. Most network failures fall through to a later step
 * rather than stopping it. checkPrivacy must be called first because it stores the activity used
 * for the permission prompt and the Android ID read. Channel, nature-user and review flags live in
 * ActivityChannelUtil and are read back by later steps.
 */
package com.chad.library.l;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.ReqPermissionTips;
import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.utils.ActivityChannelUtil;
import cn.obsadex.internal.utils.DeviceIdUtils;

import com.android.volley.common.network.Net;
import com.android.volley.common.network.NetParams;
import com.android.volley.common.network.response.IResponse;
import com.chad.library.LaunchHandler;
import com.chad.library.PrivacyManager;
import com.chad.library.a.AppOperationController;
import com.chad.library.a.k.DeviceActivateBean;
import com.chad.library.b.CheckMarketStandardUtil;
import com.belrovex.ss.tools.PermissionRequestRecordUtil;
import com.chad.library.h.TrackHeartbeatUtil;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.liu.guang.deviceActivate.operation.AppOperationStatusCallBack;
import com.liu.guang.privacyAgreement.ICustomPrivacyDialogCallback;
import com.liu.guang.privacyAgreement.IPrivacyAgreementCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractStartActivity {
    private AppCompatActivity appCompatActivity;
    /**
     * Wall-clock milliseconds taken when checkPrivacy starts; overwritten on every call.
     */
    private long processLaunchTime = 0;

    /**
     * 检查隐私政策
     */
    public void checkPrivacy(AppCompatActivity appCompatActivity) {
        // Must run before any step below, since they read the stored activity.
        initializeActivity(appCompatActivity);
        
        // The channel stays empty until a device activation succeeds and is cleared when privacy
        // is rejected, so only then is consent asked; a stored channel goes straight to the
        // post-consent steps.
        if (TextUtils.isEmpty(ActivityChannelUtil.getActivityChannel())) {
            handlePrivacyDialog();
        } else {
            afterShowPrivacy();
        }
    }

    private void initializeActivity(AppCompatActivity activity) {
        this.appCompatActivity = activity;
        processLaunchTime = System.currentTimeMillis();
        LaunchEventTrackUtils.trackLaunch("启动页展示", "启动页展示");
    }

    private void handlePrivacyDialog() {
        LaunchEventTrackUtils.trackLaunch("调用中台隐私弹窗", "调用中台隐私弹窗");
        PrivacyManager.getInstance().prejudgePrivacyAgreement(appCompatActivity, createPrivacyCallback());
    }

    private IPrivacyAgreementCallback createPrivacyCallback() {
        return new IPrivacyAgreementCallback() {
            @Override
            public void doAfterAgreed() {
                // Android ID collection is switched on in both AppBase and PrivacyManager before
                // afterShowPrivacy triggers initialization.
                AppBase.getInstance().setDisableAndroidId(false);
                PrivacyManager.getInstance().setDisableAndroidId(false, true);
                afterShowPrivacy();
            }

            // Only state 2 is acted on; for any other state this callback starts no further step.
            @Override
            public void callbackAction(int state) {
                // 2: 用户拒绝隐私协议
                if (state == 2) {
                    handlePrivacyRejection();
                }
            }

            @Override
            public boolean isCustomPrivacyDialog() {
                // The subclass decides whether PrivacyManager shows its own dialog or hands the
                // callback to showBusinessPrivacyDialog.
                return AbstractStartActivity.this.isBusinessPrivacyDialog();
            }

            @Override
            public void showCustomPrivacyDialog(ICustomPrivacyDialogCallback callback) {
                LaunchEventTrackUtils.trackLaunch("调用业务自定义隐私弹窗", "调用业务自定义隐私弹窗");
                showBusinessPrivacyDialog(callback);
            }
        };
    }

    private void handlePrivacyRejection() {
        // Clearing the channel makes the next checkPrivacy call show the privacy dialog again; the
        // startup chain ends here.
        ActivityChannelUtil.setActivityChannel("");
        ActivityChannelUtil.setIsPrivacyAgree(false);
    }

    public abstract boolean isBusinessPrivacyDialog();
    
    public abstract void showBusinessPrivacyDialog(ICustomPrivacyDialogCallback callback);

    /**
     * Reached both right after consent and when a channel was already stored from an earlier run.
     */
    private void afterShowPrivacy() {
        ActivityChannelUtil.setIsPrivacyAgree(true);
        
        // 初始化Application
        LaunchHandler.initAll();

        LaunchEventTrackUtils.trackLaunch("申请权限", "申请权限");
        // 申请权限
        checkRequestPermission();
        // 加载广告
        if (!ActivityChannelUtil.isNatureUser()) {
            loadAd();
        }
    }

    private void checkForceUpgrade() {
    }

    /**
     * Final step of the chain; receives the review flag stored by requestReviewStatus, which is
     * true when that request failed.
     */
    public abstract void doSomethingAfterAuditRequest(boolean isReview);

    public abstract void loadAd();

    /**
     *  检查是否需要申请权限
     */
    public void checkRequestPermission(){
        //* 判断接口返回的审核字段。true-申请权限，false-不申请权限
        Net.get(NetParams.getUrl("tool-appbase-service/api/common/newReviewFakeTabStatusV2"))
                .execute(new IResponse<Boolean>() {
                    // A failed request skips the permission prompt and goes on to device
                    // activation.
                    @Override
                    public void onFailure(String code, String msg) {
                        doAfterObtainPermission();
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if(aBoolean){
                            applyPermission();
                        }else {
                            doAfterObtainPermission();
                        }
                    }
                });
    }

    /**
     * 申请权限
     */
    public void applyPermission() {
        // When no prompt is needed, the chain continues at once, just as it does after the prompt.
        if (shouldRequestImeiPermission()) {
            requestImeiPermission();
        }else {
            doAfterObtainPermission();
        }
    }

    private boolean shouldRequestImeiPermission() {
        // Both conditions must hold: the record utility allows asking again, and the device runs
        // Android 9 (API 28) or lower; on Android 10 and later this is always false.
        return PermissionRequestRecordUtil.isPermissionIntervalValid(Manifest.permission.READ_PHONE_STATE)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    private void requestImeiPermission() {
        LaunchEventTrackUtils.trackCommonProcess("申请imei权限", false);
        // Asks for READ_PHONE_STATE alone with an explanatory message; the callback continues the
        // chain whatever the user chooses.
        ReqPermissionTips.requestPermissionAndToast(
                appCompatActivity,
                "通过采集唯一设备识别码（如IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）对用户进行唯一标识，以便进行诸如用户新增等数据统计。",
                new ArrayList<>(Arrays.asList(new IPermission[]{PermissionLists.getReadPhoneStatePermission()})),
                createPermissionCallback()
        );
    }

    private ReqPermissionTips.RequestPermissionCallback createPermissionCallback() {
        return new ReqPermissionTips.RequestPermissionCallback() {
            @Override
            public void onResult(boolean isAllGranted, List<IPermission> permissions) {
                LaunchEventTrackUtils.trackCommonProcess("授权imei权限", isAllGranted);
                // The timestamp is saved whether the permission was granted or denied, so the
                // interval check in shouldRequestImeiPermission governs the next prompt in both
                // cases.
                PermissionRequestRecordUtil.savePermissionRecordTimestamp(Manifest.permission.READ_PHONE_STATE);
                doAfterObtainPermission();
            }
        };
    }

    /**
     * 权限申请完成 （ps: 即使拒绝权限，也会走到该方法）
     */
    public void doAfterObtainPermission() {
        LaunchHandler.deviceActivate(1, this::handleDeviceActivateResult);
    }

    private void handleDeviceActivateResult(DeviceActivateBean deviceActivateBean) {
        // A null result and a result with an empty channel are both treated as failure.
        if (deviceActivateBean == null || TextUtils.isEmpty(deviceActivateBean.activityChannel)) { // 请求中台异常
            handleDeviceActivateFailure();
        } else { // 请求中台成功
            handleDeviceActivateSuccess(deviceActivateBean);
        }
    }

    private void handleDeviceActivateFailure() {
        // On failure the user is marked as a nature user, and the operation check and channel
        // upload are skipped in favour of the review request.
        ActivityChannelUtil.setNatureUser(true);
        LaunchEventTrackUtils.trackLaunch("调用中台归因", "调用中台归因 超时或者其他原因失败");
        requestBlacklist();
    }

    private void handleDeviceActivateSuccess(DeviceActivateBean deviceActivateBean) {
        LaunchEventTrackUtils.trackLaunch("归因结果", "activityChannel=" + deviceActivateBean.activityChannel + "，获取设备id=" + DeviceIdUtils.getAndroidId(appCompatActivity) + "，isNatureChannel=" + deviceActivateBean.isNatureChannel);
        
        // The flags must be stored before checkAppOperationStatus, because appUsable and
        // uploadActivityChannel read the nature-user flag and channel set here.
        updateActivityChannelInfo(deviceActivateBean);
        checkAppOperationStatus();
    }

    private void updateActivityChannelInfo(DeviceActivateBean deviceActivateBean) {
        ActivityChannelUtil.setActivityChannel(deviceActivateBean.activityChannel);
        ActivityChannelUtil.setNatureUser(deviceActivateBean.isNatureChannel);
        ActivityChannelUtil.setWinningIdea(deviceActivateBean.winningIdea);
    }

    private void checkAppOperationStatus() {
        LaunchEventTrackUtils.trackLaunch("检测App是否停运或用户注销", "检测App是否停运或用户注销");
        CheckMarketStandardUtil.hasUsed(0);
        AppOperationController.getInstance().appOperationStatus(createAppOperationCallback());
    }

    private AppOperationStatusCallBack createAppOperationCallback() {
        return new AppOperationStatusCallBack() {
            @Override
            public void appOperationStatus(boolean isUnUsable) {
                LaunchEventTrackUtils.trackLaunch("是否停运或注销"+isUnUsable, "是否停运或注销"+isUnUsable);
                // When the app is unusable the chain stops here; revertUsable resumes it later
                // through appUsable.
                if (!isUnUsable) {
                    appUsable();
                }
            }

            @Override
            public void revertUsable() {
                appUsable();
            }
        };
    }

    private void appUsable() {
        // Extra initialization runs only for non-nature users, matching the ad gate in
        // afterShowPrivacy.
        if (!ActivityChannelUtil.isNatureUser()) {
            LaunchHandler.initOther();
        }
        uploadActivityChannel();
    }

    private void uploadActivityChannel() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activityChannel", ActivityChannelUtil.getActivityChannel());
            jsonObject.put("isPrediction", false);
            jsonObject.put("timestamp", System.currentTimeMillis());
            // For example, a non-nature user sends type 1 and a nature user sends type 0.
            jsonObject.put("type", !ActivityChannelUtil.isNatureUser() ? 1 : 0);

            // The whole JSON body is signed and sent as the single "code" parameter.
            String code = Transform.signRequestBody(jsonObject.toString());
            Net.post(NetParams.getUrl("tool-common-service/api/activityChannel/uploadActivity"))
                    .addParam("code", code)
                    .execute(createUploadCallback());
        } catch (JSONException e) {
            // If building the JSON throws, no request is sent, so requestBlacklist is not reached
            // and the chain ends.
            e.printStackTrace();
        }
    }

    private IResponse<Object> createUploadCallback() {
        return new IResponse<Object>() {
            @Override
            public void onSuccess(Object responseBean) {
                // Success and failure of the upload both go on to the review request.
                requestBlacklist();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                requestBlacklist();
                // This request is sent only after a failed upload, and both of its handlers ignore
                // the result.
                Net.get(NetParams.getUrl("tool-appbase-service/api/common/getUserTagInfo"))
                        .execute(new IResponse<com.alibaba.fastjson.JSONObject>() {
                            @Override
                            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                            }
                        });
            }
        };
    }

    /**
     * 请求黑名单
     */
    public void requestBlacklist() {
        //* 请求接口获取审核字段。true-隐藏/修改功能点，false-展示隐藏/修改后的功能点
        requestReviewStatus();
    }

    /**
     * Fetches the review flag; success and failure both store a flag and call
     * doSomethingAfterAuditRequest.
     */
    public void requestReviewStatus() {
        LaunchEventTrackUtils.trackLaunch("请求审核接口", "请求审核接口");
        Net.get(NetParams.getUrl("tool-appbase-service/api/common/newReviewFakeTabStatus"))
                .execute(new IResponse<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        //* 请求接口获取审核字段。true-隐藏/修改功能点，false-展示隐藏/修改后的功能点
                        ActivityChannelUtil.setIsReview(aBoolean);
                        // The subclass is notified before the heartbeat starts, and the heartbeat
                        // starts only when this request succeeds.
                        handleReviewStatusResult();
                        // 审核接口调用完成后开启前后台心跳
                        TrackHeartbeatUtil.startTrackHeartAll();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed request is treated as under review, and the heartbeat is not
                        // started.
                        ActivityChannelUtil.setIsReview(true);
                        handleReviewStatusResult();
                    }
                });
    }

    /**
     * Passes the flag just stored in ActivityChannelUtil to the subclass.
     */
    private void handleReviewStatusResult() {
        if (ActivityChannelUtil.isReview()) {
            doSomethingAfterAuditRequest(ActivityChannelUtil.isReview());
        } else {
            doSomethingAfterAuditRequest(ActivityChannelUtil.isReview());
        }
    }
}
