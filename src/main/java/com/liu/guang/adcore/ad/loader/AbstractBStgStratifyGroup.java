/*
 * Waterfall group for the real-time bid algorithm, using DefaultLazyInitializer. The constructor
 * does not assign positionConfigBean, so isConfigEmpty reports empty until updateConfig supplies a
 * bean and forwards it to the initializer.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.data.PositionConfigBean;

/**
 * 实时Bid算法相关的瀑布流父类
 */
public abstract class AbstractBStgStratifyGroup extends AbstractChannelWtfStratifyGroup {

    protected final String AUTO_TAG = "lgsdk_AD_LOAD算法_" + adPositionID;

    protected PositionConfigBean positionConfigBean;
    protected ParameterAdLoaderStratifyGroup groupParams;

    public AbstractBStgStratifyGroup(ParameterAdLoaderStratifyGroup params, PositionConfigBean bean) {
        super(params, bean);
        preTag = "实时Bid算法";
        this.groupParams = params;
        channelStrategy.setPreTag(preTag);
        lazyAdLoaderInitializer = new DefaultLazyInitializer(this, bean, params, isPushCacheMode());
    }

    @Override
    protected String getPreTag() {
        return AUTO_TAG;
    }

    /**
     * Replaces the config checked by isConfigEmpty and passes the same bean to the lazy
     * initializer.
     */
    void updateConfig(PositionConfigBean bean) {
        positionConfigBean = bean;
        lazyAdLoaderInitializer.updateConfig(positionConfigBean);
    }

    void updateStatistics(long timeCost) {
        groupCommonParam.setConfigTimeCost(timeCost);
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    protected boolean isConfigEmpty() {
        return positionConfigBean == null || positionConfigBean.isEmpty();
    }
}
