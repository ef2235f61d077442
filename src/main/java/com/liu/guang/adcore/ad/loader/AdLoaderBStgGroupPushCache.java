/*
 * A Bid-strategy group that only feeds the cache. Only loaders that support caching are added, and
 * each loaded ad is put into the cache under cacheKey before the base comparison runs. isReady()
 * is always false and show() does nothing, so ads from this group are shown only through the
 * cache.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.base.utils.log.LogUtils;

public class AdLoaderBStgGroupPushCache extends AbstractBStgStratifyGroup {

    public AdLoaderBStgGroupPushCache(ParameterAdLoaderStratifyGroup parameter, PositionConfigBean positionConfig) {
        super(parameter, positionConfig);
        AD_STRATIFY_TAG = "Bid算法策略-广告组[" + adPositionID + "]，策略ID[" + parameter.getStgId() + "],分层[" + priorityS + "]：";
    }

    /**
     * 只有支持缓存的广告才添加到广告组
     *
     * @param adLoader item
     */
    @Override
    public void addAdLoader(AdLoader adLoader) {
        // A loader that does not support caching is logged and left out of the chain.
        if (adLoader.isSupportCache()) {
            super.addAdLoader(adLoader);
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + adLoader + " 不支持缓存");
        }
    }

    @Override
    protected void onAdLoadedCompare(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "AdLoaderBStgGroupPushCache autoPutCache ", isWriteLog);
        // With no bidding observable the ad is only cached. Otherwise it is removed from the chain
        // with false passed, cached, and reinserted at the head.
        if (observableForBiddingGroup == null) {
            autoPutCache(cacheKey, adLoader);
        } else {
            stackErrorTrackBuilder.append("call deleteAdLoader in AdLoaderBStgGroupPushCache.onAdLoadedCompare(); ");
            deleteAdLoader(adLoader, false);
            autoPutCache(cacheKey, adLoader);
            insertFirstAdLoader(adLoader);
        }
        super.onAdLoadedCompare(adLoader);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    //不手动触发show
    @Override
    public void show(Activity activity, int positionHashCode) {

    }

    @Override
    protected boolean checkFromShareAdPool(AdLoader currentLoader) {
        // Always false, so loaders here are never counted as taken from the shared pool.
        return false;
    }

    @Override
    public boolean isPushCacheMode() {
        return true;
    }
}
