package com.chad.library.t;

/**
 * 加载监听
 */
public interface TTInterface {

    /**
     * 广告加载成功的回调
     */
    void onLoaded();

    /**
     * 广告加载失败的回调
     */
    void onLoadFailed(String errorCode);

    /**
     * 广告显示出来的回调
     */
    void onShowed(AdInfo adInfo);

    /**
     * 广告显示失败的回调
     */
    void onShowFailed();

    /**
     * 广告点击的回调
     */
    void onClicked();

    /**
     * 广告关闭的回调
     */
    void onClosed();

    /**
     * 激励视频播放激励
     */
    void onStimulateSuccess();
}
