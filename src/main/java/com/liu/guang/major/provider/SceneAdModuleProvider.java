/*
 * Adapts the ad SDK's global state to the IModuleSceneAdProvider service interface, so other
 * modules can read product ids, channels, device ids, request headers and server switches without
 * reaching into LGSdk themselves. The getters forward to LGSdk, its params object, its device-id
 * info or the PrivacyManager singleton. trackError and trackEvent hand data to StatisticsHelp, and
 * the two upload-filter methods read the cached global config from AdConfigCache. Getters that
 * dereference LGSdk.getParams() assume the SDK params are already set, and isSceneAdParamEmpty
 * lets callers check that first.
 */
package com.liu.guang.major.provider;

import android.app.Application;
import android.content.Context;

import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.AESAdError;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.launch.LaunchUtils;
import com.liu.guang.base.common.statistics.IThirdPartyStatistics;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.debug.DebugHelper;
import com.liu.guang.deviceActivate.PrivacyManager;

import java.util.List;

import org.json.JSONObject;

public class SceneAdModuleProvider extends BaseModuleProvider implements IModuleSceneAdProvider {

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public String getPrdId() {
        return LGSdk.getPrdid();
    }

    @Override
    public String getCurChannel() {
        return LGSdk.getCurChannel();
    }


    @Override
    public String getActivityChannel() {
        return LGSdk.getActivityChannel();
    }

    @Override
    public int getSDKVersionCode() {
        return 31101;
    }

    @Override
    public String getSDKVersionName() {
        return "3.11.0.1";
    }

    @Override
    public boolean isSceneAdParamEmpty() {
        return LGSdk.getParams() == null;
    }

    @Override
    public String getMidInfoDeviceId() {
        return LGSdk.getMdidInfo().getDeviceid();
    }

    @Override
    public String getCdId() {
        return LGSdk.getMdidInfo().getCdid();
    }

    @Override
    public String getOaId() {
        return LGSdk.getMdidInfo().getOaid();
    }

    @Override
    public String getDeviceId() {
        return LGSdk.getDeviceId(LGSdk.getApplication());
    }

    /**
     * Like the other params getters except getAk and getSk, this reads LGSdk.getParams() without a
     * null check, so the params must already be set.
     */
    @Override
    public String getPolicyPageUrl() {
        return LGSdk.getParams().getPolicyPageUrl();
    }

    @Override
    public String getAgreementPageUrl() {
        return LGSdk.getParams().getAgreementPageUrl();
    }

    @Override
    public String getStartFrom() {
        return LGSdk.getStartFrom();
    }

    @Override
    public int getNetMode() {
        return LGSdk.netMode();
    }

    @Override
    public boolean isUseLocalAndroid() {
        return LGSdk.getParams().isUseLocalAndroid();
    }

    @Override
    public boolean isTest() {
        return LGSdk.isTest();
    }

    @Override
    public boolean isDebug() {
        return LGSdk.isDebug();
    }

    @Override
    public JSONObject getRequestHeader() {
        return LGSdk.getRequestHeader();
    }

    @Override
    public Class<? extends IThirdPartyStatistics> getThirdPartyStatisticsClass() {
        return LGSdk.getParams().getThirdPartyStatisticsClass();
    }

    @Override
    public boolean hasCsjUroiSdkInit() {
        return LGSdk.hasCsjUroiSdkInit();
    }

    @Override
    public boolean isOnlyPreInit() {
        return LGSdk.isOnlyPreInit();
    }

    @Override
    public int getAppPversionCode() {
        return LGSdk.getParams().getAppPversionCode();
    }

    @Override
    public boolean isDisableAndroidId() {
        // Unlike the neighbouring getters, this switch comes from the PrivacyManager singleton
        // rather than from LGSdk.
        return PrivacyManager.getInstance().isDisableAndroidId();
    }


    @Override
    public void launch(Context ctx, String url) {
        LaunchUtils.launch(ctx, url);
    }


    /**
     * 上报错误
     */
    @Override
    public void trackError(JSONObject error) {
        // Wraps a decryption-failure report as an AESAdError with a fixed error type; optString
        // means a missing errorMessage or errorSrc key does not throw.
        AESAdError aesAdError = new AESAdError();
        aesAdError.errorType = "接口AES解密失败";
        String errorInfo = error.optString("errorMessage");
        String errorStr2 = error.optString("errorSrc");
        aesAdError.resultInfo = errorInfo;
        aesAdError.errorSrc = errorStr2;
        StatisticsHelp.collectError(aesAdError);
    }


    /**
     * 上报统计
     */
    @Override
    public void trackEvent(String eventId, JSONObject data) {
        StatisticsHelp.trackCommonEvent(eventId, data);
    }


    @Override
    public String getObsadexDeviceId() {
        return "";
    }

    @Override
    public String getAk() {
        // Null params yield null here instead of throwing; getSk below follows the same rule.
        if (LGSdk.getParams() != null)
            return LGSdk.getParams().getMustangAppKey();
        return null;
    }

    @Override
    public String getSk() {
        if (LGSdk.getParams() != null)
            return LGSdk.getParams().getMustangSecurityKey();
        return null;
    }

    @Override
    public boolean onlySpecialGroupUploadStatistics() {
        GlobalConfigBean config = AdConfigCache.getGlobalConfigBean();
        if (config == null) {
            LogUtils.logd(null, "服务器配置是否关闭埋点：未拿到全局配置，缓存为空，请检查接口是否正确");
        } else {
            LogUtils.logd(null, "服务器配置是否[指定人群上报野马事件]：" + (config.onlySpecialGroupUploadStatistics == 1 ? "[开启]" : "[关闭]"));
        }
        // Only an exact value of 1 turns the switch on: a missing config, 0 or 2 all return false,
        // and the branches above only log the outcome.
        return config != null && config.onlySpecialGroupUploadStatistics == 1;
    }

    @Override
    public List<String> getFilterUploadEventList() {
        // Reads through getGlobalConfigBeanInner, not the getGlobalConfigBean used by
        // onlySpecialGroupUploadStatistics.
        GlobalConfigBean config = AdConfigCache.getGlobalConfigBeanInner();
        if (config == null) {
            LogUtils.logd(null, "服务器配置是否关闭埋点：未拿到全局配置，缓存为空，请检查接口是否正确");
            return null;
        } else if (config.filterUploadEventList != null && config.filterUploadEventList.size() > 0) {
            LogUtils.logd(null, "服务器配置过滤埋点事件上报列表：" + toListString(config.filterUploadEventList));
        }
        // Returns the list as stored, which may itself be null or empty; it is logged only when it
        // has at least one entry.
        return config.filterUploadEventList;
    }

    @Override
    public int getAppVersionCode() {
        Context context = LGSdk.getApplication();
        String channel = null;
        // In debug builds a positive number from the debug properties overrides the real version
        // code, e.g. "250" returns 250 while "0" falls through to the installed package's version
        // code; a non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (isDebug()) {
            channel = DebugHelper.getChannelFromProperties();
            if (channel != null && Integer.parseInt(channel) > 0) {
                return Integer.parseInt(channel);
            }
        }
        return AppUtils.getAppVersionCode(context, context.getPackageName());
    }

    /**
     * Puts a comma after each item, so a list of a and b becomes "[a,b,]" and a null or empty list
     * becomes "[]"; used only to build log text.
     */
    private String toListString(List<?> list) {
        StringBuilder sb = new StringBuilder("[");
        if (list != null && list.size() > 0) {
            for (Object item : list) {
                sb.append(item).append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
