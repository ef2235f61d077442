/*
 * Supplies this module's host-side settings: channel names, SDK and app version codes, product and
 * device identifiers, policy and agreement page URLs, debug, test and network-mode flags,
 * credentials and a JSON request header. It also accepts event and error tracking calls as JSON,
 * and starts the scene flow through launch with an extra string. Other switches decide
 * pre-initialization only, statistics upload by group, and use of a local Android id.
 */
package com.liu.guang.base.services;

import android.content.Context;

import com.liu.guang.base.common.statistics.IThirdPartyStatistics;
import com.liu.guang.base.services.base.IModuleProvider;

import java.util.List;

import org.json.JSONObject;

/**
 * 当前模块provider 请勿对其他模块暴露
 */
public interface IModuleSceneAdProvider extends IModuleProvider {

    String getCurChannel();

    String getActivityChannel();

    int getSDKVersionCode();

    String getSDKVersionName();

    int getAppVersionCode();

    int getAppPversionCode();

    String getCdId();

    String getPrdId();

    String getStartFrom();

    String getObsadexDeviceId();

    String getPolicyPageUrl();

    String getAgreementPageUrl();

    /**
     * Returns a class, not an instance, implementing the third-party statistics interface.
     */
    Class<? extends IThirdPartyStatistics> getThirdPartyStatisticsClass();

    void trackError(JSONObject jsonObject);

    void trackEvent(String eventType, JSONObject jsonObject);

    // sceneAd start
    void launch(Context context, String ext);

    /* 是否只进行预初始化 */
    boolean isOnlyPreInit();

    /* 是否只有特定分组上报统计 */
    boolean onlySpecialGroupUploadStatistics();

    boolean hasCsjUroiSdkInit();

    boolean isDebug();

    boolean isTest();

    int getNetMode();

    String getAk();

    String getSk();

    boolean isDisableAndroidId();

    List<String> getFilterUploadEventList();

    /* 是否使用本地的Android id 而不是从系统取 */
    boolean isUseLocalAndroid();

    /* 获取当前参数是否为空 */
    boolean isSceneAdParamEmpty();

    String getDeviceId();

    String getOaId();

    String getMidInfoDeviceId();

    JSONObject getRequestHeader();
    // sceneAd end

}
