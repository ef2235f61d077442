/*
 * Holds the settings an ad request uses to lay out and render its ad: the banner container, cache
 * flags, marquee and draw-video styling, a custom render factory, the scene, the custom action and
 * event data for statistics. Values are written through setters and read through getters, with no
 * checks. Event data builds up over time: setEventDataJsonObject merges into an object already
 * held instead of replacing it, markFromAdNotice adds a flag, and resetEventDataJsonObject drops
 * it. copy() builds the instance for a following request and carries the event data over only when
 * keepEventDataInNextRequest is true.
 */
package com.liu.guang.adcore.core;

import android.view.ViewGroup;

import com.liu.guang.major.view.style.INativeAdRenderFactory;
import com.liu.guang.sensorsdata.StatisticsDataAUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告布局渲染参数。
 *
 */
public class LGAdHolderParams {
    /**
     * Banner 类型容器
     */
    private ViewGroup bannerContainer;
    /**
     * 是否使用缓存
     */
    private boolean isUseCache;
    /**
     * 是否强制使用缓存
     */
    private boolean forceCache;
    /**
     * 是否启用跑马灯效果
     */
    private boolean disPlayMarquee;
    /**
     * 视频页的底部提示语句
     */
    private String videoTips;
    /**
     * 视频页的各个按钮的背景色
     */
    private int[] drawVideoBtnColors;
    /**
     * 视频页的各个按钮的文字色
     */
    private int drawVideoBtnTextColor;
    /**
     * 自定义 Native 类型广告布局的 Factory
     */
    private INativeAdRenderFactory cusStyleRenderFactory;
    /**
     * 冷启动时候是否显示 穿山甲 开屏广告 摇一摇等动效
     */
    private boolean shouldShowTTSplashAnim = false;

    /**
     * 广告的事件数据，用于统计
     */
    private JSONObject eventDataJsonObject;

    /**
     * 默认不保留广告的pageData到下次
     */
    private boolean keepEventDataInNextRequest = false;

    /**
     * 广告请求的场景值
     */
    private String adScene;

    /**
     * 是否没有命中策略
     */
    private boolean isLoadPassHighPool = false;
    /**
     * 是否优先使用本地配置
     */
    private boolean useLocalConfigFirst = false;


    /**
     * 自定义行为
     */
    private ICustomAction iCustomAction;


    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void setCusStyleRenderFactory(INativeAdRenderFactory cusStyleRenderFactory) {
        this.cusStyleRenderFactory = cusStyleRenderFactory;
    }

    public void setDisPlayMarquee(boolean disPlayMarquee) {
        this.disPlayMarquee = disPlayMarquee;
    }

    public void setDrawVideoBtnColors(int[] drawVideoBtnColors) {
        this.drawVideoBtnColors = drawVideoBtnColors;
    }

    public void setDrawVideoBtnTextColor(int drawVideoBtnTextColor) {
        this.drawVideoBtnTextColor = drawVideoBtnTextColor;
    }


    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }

    public void setICustomAction(ICustomAction iCustomAction) {
        this.iCustomAction = iCustomAction;
    }

    public void setKeepEventDataInNextRequest(boolean keepEventDataInNextRequest) {
        this.keepEventDataInNextRequest = keepEventDataInNextRequest;
    }

    public void setLoadPassHighPool(boolean loadPassHighPool) {
        isLoadPassHighPool = loadPassHighPool;
    }

    public void setShouldShowTTSplashAnim(boolean shouldShowTTSplashAnim) {
        this.shouldShowTTSplashAnim = shouldShowTTSplashAnim;
    }

    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }

    public void setUseLocalConfigFirst(boolean useLocalConfigFirst) {
        this.useLocalConfigFirst = useLocalConfigFirst;
    }

    public void setVideoTips(String videoTips) {
        this.videoTips = videoTips;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public boolean isUseCache() {
        return isUseCache;
    }

    public boolean isForceCache() {
        return forceCache;
    }

    public boolean isDisPlayMarquee() {
        return disPlayMarquee;
    }

    public String getVideoTips() {
        return videoTips;
    }

    public int[] getDrawVideoBtnColors() {
        return drawVideoBtnColors;
    }

    public int getDrawVideoBtnTextColor() {
        return drawVideoBtnTextColor;
    }

    public INativeAdRenderFactory getCusStyleRenderFactory() {
        return cusStyleRenderFactory;
    }

    public boolean isShouldShowTTSplashAnim() {
        return shouldShowTTSplashAnim;
    }

    public JSONObject getEventDataJsonObject() {
        return eventDataJsonObject;
    }

    public boolean isKeepEventDataInNextRequest() {
        return keepEventDataInNextRequest;
    }

    public String getAdScene() {
        return adScene;
    }


    public boolean isLoadPassHighPool() {
        return isLoadPassHighPool;
    }

    public boolean isUseLocalConfigFirst() {
        return useLocalConfigFirst;
    }

    /**
     * @return 用于 广告容器内 实现 各种自定义 行为
     */
    public ICustomAction getICustomAction() {
        return iCustomAction;
    }


    /**
     * When nothing is held yet, the given object itself is stored, not a copy, so later changes
     * the caller makes to it show up here; passing null then leaves the field null. Otherwise the
     * held reference stays in place, and StatisticsDataAUtils.mergeJSONObject receives the new
     * object first and the held one second.
     */
    public void setEventDataJsonObject(JSONObject eventDataJsonObject) {
        if (this.eventDataJsonObject == null) {
            this.eventDataJsonObject = eventDataJsonObject;
        } else {
            StatisticsDataAUtils.mergeJSONObject(eventDataJsonObject, this.eventDataJsonObject);
        }
    }

    /**
     * Creates the event object when none exists, so the flag is never lost. For example, with no
     * event data held, the result is {"is_notice": true}. A JSONException from put is only printed
     * and not rethrown.
     */
    public void markFromAdNotice() {
        if (eventDataJsonObject == null) {
            eventDataJsonObject = new JSONObject();
        }
        try {
            eventDataJsonObject.put("is_notice", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将eventData重置为空
     */
    public void resetEventDataJsonObject() {
        // After this, the next setEventDataJsonObject stores its argument directly instead of
        // merging, and markFromAdNotice starts from a new empty object.
        this.eventDataJsonObject = null;
    }

    /**
     * The copy is shallow: the container, the colour array, the factory and the custom action are
     * shared references. Changing an element of drawVideoBtnColors therefore affects both
     * instances.
     */
    protected LGAdHolderParams copy() {
        LGAdHolderParams holderParams = new LGAdHolderParams();
        holderParams.bannerContainer = bannerContainer;
        holderParams.isUseCache = isUseCache;
        holderParams.forceCache = forceCache;
        holderParams.disPlayMarquee = disPlayMarquee;
        holderParams.videoTips = videoTips;
        holderParams.drawVideoBtnColors = drawVideoBtnColors;
        holderParams.drawVideoBtnTextColor = drawVideoBtnTextColor;
        holderParams.cusStyleRenderFactory = cusStyleRenderFactory;
        holderParams.shouldShowTTSplashAnim = shouldShowTTSplashAnim;
        holderParams.adScene = adScene;
        holderParams.isLoadPassHighPool = isLoadPassHighPool;
        holderParams.useLocalConfigFirst = useLocalConfigFirst;
        holderParams.iCustomAction = iCustomAction;
        holderParams.keepEventDataInNextRequest = keepEventDataInNextRequest;
        //只有keepEventDataInNextRequest=true时才保留之前的eventDataJsonObject
        if (keepEventDataInNextRequest) {
            // The same JSONObject is shared, not cloned, so markFromAdNotice or a merge on the
            // copy also changes the original's data. With the flag false, the copy's
            // getEventDataJsonObject returns null.
            holderParams.eventDataJsonObject = eventDataJsonObject;
        }
        return holderParams;
    }
}
