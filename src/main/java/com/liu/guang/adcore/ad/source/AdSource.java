package com.liu.guang.adcore.ad.source;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.core.LGSdkParams;

/**
 * 广告源：一个广告商SDK的初始化入口，按 getSourceType() 注册到 SourceManager
 */
public abstract class AdSource {

    /**
     * 初始化完成回调
     */
    public interface InitCallback {
        void initFinish(boolean success, String msg);
    }

    private volatile boolean isReady;

    /**
     * 广告源名字标签
     */
    public abstract String getSourceType();

    /**
     * 真实的广告源名字，默认同 getSourceType()
     */
    public String getRealSourceType() {
        return getSourceType();
    }

    /**
     * 同步初始化
     */
    public abstract void init(Context context, LGSdkParams params);

    /**
     * 带回调的初始化：不支持异步回调的广告源同步初始化后直接回调结果
     */
    public void init(Context context, LGSdkParams params, InitCallback callback) {
        init(context, params);
        if (callback != null) {
            callback.initFinish(isReady(), null);
        }
    }

    /**
     * 是否在 init(context, params, callback) 里异步回调初始化结果
     */
    public boolean isSupportAsynCallback() {
        return false;
    }

    public boolean isReady() {
        return isReady;
    }

    protected void initSucceed() {
        isReady = true;
    }

    protected void initFailed() {
        isReady = false;
    }

    /**
     * Activity启动时用该activity初始化sdk
     */
    public void initWhenActivityStart(Activity activity) {
    }

    /**
     * 设置是否开启个性化推荐
     */
    public void personalEnable(boolean enable) {
    }

    /**
     * 广告源SDK版本号，0 表示未知
     */
    public int getVersionCode() {
        return 0;
    }

    /**
     * 广告源SDK版本名
     */
    public String getVersionName() {
        return "";
    }
}
