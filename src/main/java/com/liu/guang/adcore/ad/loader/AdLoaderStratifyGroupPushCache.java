/*
 * A tier that only feeds loaded ads into the cache and never shows them: show does nothing,
 * isReady always returns false, and loaders that don't support caching are refused. Each loaded ad
 * is put into the cache before the base class handles the load, and the worker's mode chooses the
 * label used in the log tag.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;

import com.liu.guang.base.utils.log.LogUtils;

public class AdLoaderStratifyGroupPushCache extends AbstractAdLoaderCompareBiddingStratifyGroup {

    public AdLoaderStratifyGroupPushCache(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
        super(parameterAdLoaderStratifyGroup);

        // The mode checks run in order and the first match sets the label; if none matches, the
        // strategy stays empty and the group name stays the default.
        String strategy = "";
        String groupName = "广告组";
        if (targetWorker.isPushCacheMode()) {
            strategy = "对比组纯缓存模式";
        } else if (targetWorker.isFillHighEcpmMode()) {
            strategy = "对比组缓存广告比价模式";
        } else if (targetWorker.isFillVAdPosIdCacheMode()) {
            strategy = "对比组共享虚拟位纯缓存加载模式";
        }else if(targetWorker.isFillHighEcpmPoolMode()){
            strategy = "对比组高价值广告池纯缓存加载模式";
            groupName = "高价值广告组";
        }

        AD_STRATIFY_TAG = groupName+"[" + adPositionID + "]，策略ID[" + parameterAdLoaderStratifyGroup.getStgId() + "],分层[" + priorityS + "]，[" + strategy + "]：";

    }

    @Override
    public void show(Activity activity, int sceneType) {

    }

    @Override
    public void addAdLoader(AdLoader adLoader) {
        if (!adLoader.isSupportCache()) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + adLoader + " 不支持缓存");
            return;
        }
        super.addAdLoader(adLoader);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    protected void onAdLoadedCompare(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "AdLoaderStratifyGroupPushCache autoPutCache ", isWriteLog);
        // Without a bidding-group observable the ad is only cached. With one, it is taken out,
        // cached and put back at the head, so it stays first in the list.
        if(observableForBiddingGroup == null){
            autoPutCache(cacheKey, adLoader);
        }else{
            //从列表删除当前，放入缓存后重新插入队首
            stackErrorTrackBuilder.append("call deleteAdLoader in AdLoaderStratifyGroupPushCache.onAdLoadedCompare(); ");
            deleteAdLoader(adLoader , false);

            autoPutCache(cacheKey, adLoader);

            insertFirstAdLoader(adLoader);
        }

        //父类处理
        super.onAdLoadedCompare(adLoader);
    }

    @Override
    protected boolean checkFromShareAdPool(AdLoader adLoader) {
        // Always false, so this group never checks the shared ad pool.
        return false;
    }

}
