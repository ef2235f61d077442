package com.liu.guang.adcore.customad;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.adcore.core.listeners.IAdInitCallback;

/**
 * 自定义广告适配器，对应类，执行加载，和展示逻辑
 */
public interface ICustomAdapter {
    /**
     * SDK初始化操作
     */
    void init(Context context, LGSdkParams params, IAdInitCallback adInitCallback);

    /**
     * 广告商名字的唯一标识
     */
    String getAdSourceName();

    /**
     * 是否支持S2S竞价方式
     */
    boolean isSupportS2SBiddingMode();

    /**
     * 创建一个开屏
     */
    ICustomAd createSplashAd(Context context, AdParams adParams);

    /**
     * 全屏激励视频
     */
    ICustomAd createRewardVideoAd(Context context, AdParams adParams);

    /**
     * 全屏视频
     */
    ICustomAd createFullVideoAd(Context context, AdParams adParams);

    /**
     * 原生信息流广告
     */
    ICustomAd createNativeFeedAd(Context context, AdParams adParams);

    /**
     * 插屏大图
     */
    ICustomAd createInteractionAd(Context context, AdParams adParams);

    /**
     * Banner广告
     */
    ICustomAd createBannerAd(Context context, AdParams adParams);

    /**
     * 模板信息流
     */
    ICustomAd createExpressFeedAd(Context context, AdParams adParams);

    /**
     * Activity启动时用该activity初始化sdk
     */
    void initWhenActivityStart(Activity activity);

    /**
     * 获取sdk的版本号
     */
    String getSDKVersionName();
}
