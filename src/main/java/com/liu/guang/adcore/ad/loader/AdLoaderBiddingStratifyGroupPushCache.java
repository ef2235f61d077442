/*
 * Runs bidding groups in cache-filling modes, where loaded bidding ads are stored in the cache
 * pool instead of being shown. `shouldIntercept` applies an eCPM threshold that depends on the
 * worker's mode. The final bid handling uses it to drop losing ads from the group, and fill
 * counting and cache insertion use it to skip bidding or multilevel ads below the threshold.
 * `isReady` is always false and `show` does nothing.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;

import com.liu.guang.base.utils.log.LogUtils;

public class AdLoaderBiddingStratifyGroupPushCache extends AbstractAdLoaderBiddingStratifyGroup {

    public AdLoaderBiddingStratifyGroupPushCache(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
        super(parameterAdLoaderStratifyGroup);
        String groupType = "广告组";
        String modeTag = "";
        // Modes are tested in order and the first match wins. With no match, the mode tag stays
        // empty and the group type stays "广告组".
        if (targetWorker.isPushCacheMode()) {
            modeTag = "竞价组纯缓存模式";
        } else if (targetWorker.isFillHighEcpmMode()) {
            modeTag = "竞价组缓存广告比价模式";
        } else if (targetWorker.isFillVAdPosIdCacheMode()) {
            modeTag = "竞价组共享虚拟位纯缓存加载模式";
        } else if (targetWorker.isFillHighEcpmPoolMode()) {
            groupType = "高价值广告组";
            modeTag = "竞价组高价值广告池纯缓存加载模式";
        }

        AD_STRATIFY_TAG = groupType + "[" + adPositionID + "]，策略ID[" + parameterAdLoaderStratifyGroup.getStgId() + "],分层[" + priorityS + "]，[" + modeTag + "]：";
    }


    @Override
    protected void biddingEcpmMoreThanTheCompare(AdLoader compareTo, AdLoader result) {
        // Only `compareTo` is handled here; `result` is ignored in this mode.
        if (compareTo != null) {
            double ecpm = compareTo.getEcpm();
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调出去前的最终处理");
            if (shouldIntercept(compareTo)) {
                if (targetWorker.isFillHighEcpmMode()){
                    stackErrorTrackBuilder.append("call deleteAdLoader in BiddingCacheGroup.biddingEcpmMoreThanTheCompare(); 1 ");
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG +"缓存竟价模式，竟价组广告源ecpm比缓存ecpm低，丢弃");
                } else if (targetWorker.isFillHighEcpmPoolMode()) {
                    stackErrorTrackBuilder.append("call deleteAdLoader in BiddingCacheGroup.biddingEcpmMoreThanTheCompare(); 2 ");
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "高阶竟价组广告源:"+compareTo.positionId+" ecpm "+ecpm+" 比阈值Ecpm低，丢弃");
                }
                // An intercepted ad is removed from the group in every mode and is never cached.
                deleteAdLoader(compareTo);
                return;
            }
            stackErrorTrackBuilder.append("call deleteAdLoader in BiddingCacheGroup.biddingEcpmMoreThanTheCompare(); 3 ");
            deleteAdLoader(compareTo);
            // The call goes through this class's override, so the threshold is checked a second
            // time before the ad reaches the cache.
            autoPutCache(cacheKey, compareTo);
            insertFirstAdLoader(compareTo);
        }
    }

    private boolean shouldIntercept(AdLoader adLoader) {
        double ecpm = adLoader.getEcpm();
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG +"竟价组广告源ecpm，" + ecpm);
        // In high-eCPM fill mode the ad must beat the lowest cached eCPM, and a null value counts
        // as 0. For example, with a lowest value of 5.0, an ad at 5.0 is intercepted and one at
        // 5.01 passes.
        if (targetWorker.isFillHighEcpmMode()) {
            double lowestCacheEcpm = targetWorker.getLowestEcmp()==null?0d:targetWorker.getLowestEcmp();
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG +"缓存竟价Ecpm阈值："+ lowestCacheEcpm);
            return ecpm <= lowestCacheEcpm;
        } else if (targetWorker.isFillHighEcpmPoolMode()) {
            // In high-eCPM pool mode only ads strictly below the threshold are intercepted, so an
            // equal value passes. A null threshold intercepts nothing, and other modes never
            // intercept.
            Double ecpmThresholdValue = targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode();
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "高价池Ecpm阈值："+ ecpmThresholdValue);
            if (ecpmThresholdValue != null && ecpm < ecpmThresholdValue) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void addAdLoadedSuccessCount(AdLoader adLoader) {
        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "检查fill_count计数");
        // The threshold applies only to bidding or multilevel ads. Other ads are always counted.
        if (isBiddingAd(adLoader)) {
            if (shouldIntercept(adLoader)) {
                LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "竟价组广告[" + adLoader.getSceneAdId() + ", " + adLoader.getPositionId() + ", " + adLoader.getEcpm() + "]不满足阈值条件，不计入[fill_count]");
                return;
            }
        }
        super.addAdLoadedSuccessCount(adLoader);
    }


    @Override
    public void autoPutCache(String cacheKey, AdLoader adLoader) {
        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "检查是否放缓存池");
        // Non-bidding ads go straight to the superclass cache logic without any threshold check.
        if (isBiddingAd(adLoader)) {
            if (shouldIntercept(adLoader)) {
                LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "竟价组广告[" + adLoader.getSceneAdId() + ", " + adLoader.getPositionId() + ", " + adLoader.getEcpm() + "]不满足阈值条件，不放缓存池");
                return;
            }
        }
        super.autoPutCache(cacheKey, adLoader);
    }


    private boolean isBiddingAd(AdLoader adLoader) {
        return adLoader != null && (adLoader.isBiddingMode() || adLoader.isMultilevelMode());
    }

    /**
     * Always returning false disables the share-pool check for groups in these modes.
     */
    @Override
    protected boolean checkFromShareAdPool(AdLoader adLoader) {
        return false;
    }

    @Override
    public boolean isReady() {
        // 纯缓存模式不存在ready
        return false;
    }

    @Override
    public void show(Activity activity, int source) {

    }
}
