package com.liu.guang.deviceActivate;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.a.k.PrejudgeNatureBean;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.adcore.global.ISPConstants;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.framework.statistics.StatisticsManager;
import com.liu.guang.major.dialog.PrivacyPolicyDialog;
import com.liu.guang.major.dialog.PrivacyPolicyVChangeDialog;
import com.liu.guang.major.dialog.RevokePrivacyPolicyDialog;
import com.liu.guang.privacyAgreement.IPrivacyAgreementCallback;
import com.liu.guang.privacyAgreement.controller.PrivacyAgreementController;
import com.liu.guang.sensorsdata.StatisticsDataApi;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.UUID;

/**
 * 隐私协议：同意记录、隐私弹窗、协议更新提示、撤回授权与 AndroidId 禁用开关
 */
public class PrivacyManager {

    private static volatile PrivacyManager sInstance;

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
    }

    private static MMKV mmkv() {
        return MMKVUtils.mmkvWithID(ISPConstants.Other.NAME_COMMON);
    }

    public boolean hasAgreePrivacy() {
        return mmkv().decodeBool(ISPConstants.Other.KEY.KEY_HAS_AGREE_PRIVACY, false);
    }

    /**
     * 已同意过：直接 doAfterAgreed。否则弹出 SDK 的隐私弹窗（或接入方自己的弹窗），
     * 同意先保存再回调，拒绝不保存
     */
    public void prejudgePrivacyAgreement(Activity activity, IPrivacyAgreementCallback callback) {
        if (hasAgreePrivacy()) {
            callback.doAfterAgreed();
            return;
        }
        Runnable agree = () -> {
            mmkv().encode(ISPConstants.Other.KEY.KEY_HAS_AGREE_PRIVACY, true);
            callback.callbackAction(IPrivacyAgreementCallback.ACTION_TYPE_CLICK_AGREE);
            callback.doAfterAgreed();
        };
        Runnable reject = () -> callback.callbackAction(IPrivacyAgreementCallback.ACTION_TYPE_CLICK_REJECT);
        callback.callbackAction(IPrivacyAgreementCallback.ACTION_TYPE_SHOW_DIALOG);
        if (callback.isCustomPrivacyDialog()) {
            callback.showCustomPrivacyDialog(isAgree -> (isAgree ? agree : reject).run());
        } else {
            new PrivacyPolicyDialog(activity).show(agree, reject);
        }
    }

    /**
     * 按归因结果判断是否需要弹隐私弹窗：已同意不弹；隐私模式 0 都弹；
     * 其他模式只对自然量，或活动渠道在配置的隐私渠道中的用户弹
     */
    public boolean checkPrivacyDialog(PrejudgeNatureBean prejudgeNatureBean) {
        if (hasAgreePrivacy()) {
            return false;
        }
        LGSdkParams params = LGSdk.getParams();
        if (params == null || params.getPrivacyMode() == 0 || prejudgeNatureBean == null) {
            return true;
        }
        if (prejudgeNatureBean.isNature()) {
            return true;
        }
        List<String> channels = params.getPrivacyActivityChannel();
        return channels != null && prejudgeNatureBean.activityChannel != null
                && channels.contains(prejudgeNatureBean.activityChannel);
    }

    /**
     * 已同意过隐私协议时查询协议是否更新：版本与保存的不同则提示更新内容，并保存新版本
     */
    public void checkPrivacyAgreementVChange(Activity activity) {
        if (!hasAgreePrivacy()) {
            return;
        }
        String savedVersion = mmkv().decodeString(ISPConstants.Other.KEY.KEY_PRIVACY_AGREEMENT_VERSION);
        PrivacyAgreementController.getInstance().getAgreementChange(savedVersion, data -> {
            String version = data.optString("version");
            if (TextUtils.isEmpty(version) || TextUtils.equals(version, savedVersion)) {
                return;
            }
            mmkv().encode(ISPConstants.Other.KEY.KEY_PRIVACY_AGREEMENT_VERSION, version);
            String content = data.optString("content");
            if (!TextUtils.isEmpty(savedVersion) && !TextUtils.isEmpty(content)
                    && activity != null && !activity.isFinishing()) {
                PrivacyPolicyVChangeDialog.show(activity, content);
            }
        }, error -> {
        });
    }

    /**
     * 撤回隐私授权：确认撤回后清除同意记录、禁用 AndroidId 并通知接入方，下次启动重新询问
     */
    public void backPrivacyAgreementAuthorize(Activity activity) {
        RevokePrivacyPolicyDialog.show(activity, null, () -> {
            mmkv().encode(ISPConstants.Other.KEY.KEY_HAS_AGREE_PRIVACY, false);
            setDisableAndroidId(true, false);
            LGSdkParams params = LGSdk.getParams();
            if (params != null && params.getPrivacyPolicyListener() != null) {
                params.getPrivacyPolicyListener().revoked();
            }
        });
    }

    public int getPrivacyDialogStyle() {
        LGSdkParams params = LGSdk.getParams();
        return params != null ? params.getPrivacyDialogStyle() : 0;
    }

    public boolean isDisableAndroidId() {
        return mDisableAndroidId;
    }

    /**
     * refreshData 时把变化交给统计：禁用期间暂存的事件在重新启用后发出
     */
    public void setDisableAndroidId(boolean disableAndroidId, boolean refreshData) {
        mDisableAndroidId = disableAndroidId;
        if (refreshData) {
            StatisticsManager.getIns(LGSdk.getApplication()).disableAndroidId(disableAndroidId);
            StatisticsDataApi.getInstance().disableAndroidId(disableAndroidId);
        }
    }

    /**
     * 虚拟设备 id：随机生成一次后保存，隐私弹窗统计使用（不依赖设备标识）
     */
    public String getVirtualId() {
        String virtualId = mmkv().decodeString(ISPConstants.Other.KEY.KEY_DEVICE_VIRTUAL_ID);
        if (TextUtils.isEmpty(virtualId)) {
            virtualId = UUID.randomUUID().toString();
            mmkv().encode(ISPConstants.Other.KEY.KEY_DEVICE_VIRTUAL_ID, virtualId);
        }
        return virtualId;
    }
}
