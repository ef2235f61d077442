package com.chad.library;

import android.app.Activity;
import android.text.TextUtils;

import cn.obsadex.internal.utils.ActivityChannelUtil;

import com.belrovex.ss.tools.Utils;
import com.chad.library.b.SharePreferenceUtils;
import com.chad.library.v.popup.BackPrivacy;
import com.chad.library.v.popup.RequestPrivacy;
import com.liu.guang.privacyAgreement.IPrivacyAgreementCallback;
import com.tech.cache.StatisticsDataApi;
import com.tech.cache.StatisticsManager;

import java.util.UUID;

/**
 * 隐私协议：同意记录、隐私弹窗、撤回授权与 AndroidId 禁用开关。
 * The consent record is the one GmPrivacyManager keeps ("_cache_oaid_sp"), so the two agree.
 */
public class PrivacyManager {

    private static final String SP_NAME = "_cache_oaid_sp";
    private static final String KEY_HAS_AGREE_PRIVACY = "ISPConstants.Other.KEY.KEY_HAS_AGREE_PRIVACY";
    private static final String KEY_DEVICE_VIRTUAL_ID = "ISPConstants.Other.KEY.KEY_DEVICE_VIRTUAL_ID";

    private static volatile PrivacyManager sInstance;

    private final SharePreferenceUtils mSharePreferenceUtils;

    private boolean mDisableAndroidId;

    public static PrivacyManager getInstance() {
        if (sInstance == null) {
            synchronized (PrivacyManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyManager();
                }
            }
        }
        return sInstance;
    }

    private PrivacyManager() {
        mSharePreferenceUtils = new SharePreferenceUtils(Utils.getApp(), SP_NAME);
        // 同意隐私协议前不使用 AndroidId
        mDisableAndroidId = !hasAgreePrivacy();
    }

    private boolean hasAgreePrivacy() {
        return mSharePreferenceUtils.getBoolean(KEY_HAS_AGREE_PRIVACY, false);
    }

    /**
     * Agreed before: doAfterAgreed at once. Otherwise the SDK dialog (or the caller's own dialog)
     * is shown; agreeing is saved before the callbacks run, rejecting saves nothing.
     */
    public void prejudgePrivacyAgreement(Activity activity, IPrivacyAgreementCallback callback) {
        if (hasAgreePrivacy()) {
            callback.doAfterAgreed();
            return;
        }
        Runnable agree = () -> {
            mSharePreferenceUtils.putBoolean(KEY_HAS_AGREE_PRIVACY, true);
            callback.callbackAction(IPrivacyAgreementCallback.ACTION_TYPE_CLICK_AGREE);
            callback.doAfterAgreed();
        };
        Runnable reject = () -> callback.callbackAction(IPrivacyAgreementCallback.ACTION_TYPE_CLICK_REJECT);
        callback.callbackAction(IPrivacyAgreementCallback.ACTION_TYPE_SHOW_DIALOG);
        if (callback.isCustomPrivacyDialog()) {
            callback.showCustomPrivacyDialog(isAgree -> (isAgree ? agree : reject).run());
        } else {
            new RequestPrivacy(activity).show(agree, reject);
        }
    }

    /**
     * 撤回隐私授权：only a confirmed revoke (reject on the follow-up dialog, which then closes the
     * app) clears the consent record, and the activity channel as a rejection on the start screen
     * does; the next start asks again.
     */
    public void backPrivacyAgreementAuthorize(Activity activity) {
        BackPrivacy.show(activity, null, () -> {
            mSharePreferenceUtils.putBoolean(KEY_HAS_AGREE_PRIVACY, false);
            setDisableAndroidId(true, false);
            ActivityChannelUtil.setActivityChannel("");
            ActivityChannelUtil.setIsPrivacyAgree(false);
        });
    }

    public boolean isDisableAndroidId() {
        return mDisableAndroidId;
    }

    /**
     * refreshData hands the change to the statistics that hold events back while the Android ID
     * is disabled; re-enabling sends what they cached.
     */
    public void setDisableAndroidId(boolean disableAndroidId, boolean refreshData) {
        mDisableAndroidId = disableAndroidId;
        if (refreshData) {
            StatisticsManager.getIns(Utils.getApp()).disableAndroidId(disableAndroidId);
            StatisticsDataApi.getInstance().disableAndroidId(disableAndroidId);
        }
    }

    /**
     * 虚拟设备 id：随机生成一次后保存，隐私弹窗统计使用（不依赖设备标识）
     */
    public String getVirtualId() {
        String virtualId = mSharePreferenceUtils.getString(KEY_DEVICE_VIRTUAL_ID);
        if (TextUtils.isEmpty(virtualId)) {
            virtualId = UUID.randomUUID().toString();
            mSharePreferenceUtils.putString(KEY_DEVICE_VIRTUAL_ID, virtualId);
        }
        return virtualId;
    }
}
