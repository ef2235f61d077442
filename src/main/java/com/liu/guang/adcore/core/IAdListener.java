/*
 * Callback contract for one ad's lifecycle: load success or failure, show success or failure,
 * click, close, video skip or finish, reward completion from the third-party SDK, and reward
 * grant.
 */
package com.liu.guang.adcore.core;

public interface IAdListener {
    /**
     * 广告展示成功
     */
    void onAdShowed();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告加载失败
     */
    void onAdFailed(String errorMsg);

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 跳过了视频播放
     */
    void onSkippedVideo();

    /**
     * 激励广告已三方SDK回调完成
     */
    void onRewardFinish();

    /**
     * 视频播放完成
     */
    void onVideoFinish();

    /**
     * 激励已发放
     */
    void onStimulateSuccess();

    /**
     * 广告展示失败
     */
    void onAdShowFailed();
}
