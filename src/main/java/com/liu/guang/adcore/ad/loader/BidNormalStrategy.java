/*
 * Drives one bidding stratify group through its load cycle, and every flag it reads or writes
 * lives on that shared group object. beforeLoad starts the first comparison group and ends the
 * cycle at once when there are no ad loaders. loadNext, the timeout task and the all-error
 * callback end in one of the group's two ECPM comparisons, using the _B variant when
 * isAllBidAdPutCacheEnable is set. serialLoadNext does nothing here.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.base.utils.log.LogUtils;

class BidNormalStrategy implements ILoadStrategy {
    private final AbstractAdLoaderBiddingStratifyGroup biddingStratifyGroup;

    public BidNormalStrategy(AbstractAdLoaderBiddingStratifyGroup biddingStratifyGroup) {
        this.biddingStratifyGroup = biddingStratifyGroup;
    }

    @Override
    public void loadNext() {
        // Cleared before comparing, so a direct call reports no success; only the timeout task
        // sets loadSucceed from actual results.
        biddingStratifyGroup.loadSucceed = false;
        if (biddingStratifyGroup.isAllBidAdPutCacheEnable) {
            biddingStratifyGroup.compareCompareGroupECPM_B();
        } else {
            biddingStratifyGroup.compareCompareGroupECPM();
        }
    }

    @Override
    public boolean beforeLoad() {
        if (biddingStratifyGroup.firstCompareAdLoaderStratifyGroup != null) {
            biddingStratifyGroup.firstCompareAdLoaderStratifyGroup.load();
        } else {
            // With no comparison group to load, the flags record it as already loaded and failed.
            biddingStratifyGroup.compareAdLoaderFail = true;
            biddingStratifyGroup.compareGroupAdLoaderHasLoad = true;
        }
        // An empty loader list means there is nothing to bid on, so the comparison runs
        // immediately and false is returned.
        if (biddingStratifyGroup.adLoadersIsEmpty()) {
            loadNext();
            return false;
        }
        return true;
    }

    @Override
    public void serialLoadNext() {
    }

    @Override
    public Runnable getTimeoutRunnable() {
        return () -> {
            // isTimeOut is set before judging success. The result counts as a success if a
            // highest-ECPM loader exists in cache mode, or otherwise if the first loader
            // succeeded.
            biddingStratifyGroup.isTimeOut = true;
            LogUtils.logi(biddingStratifyGroup.AD_LOG_TAG, biddingStratifyGroup.AD_STRATIFY_TAG + "加载失败，失败原因：竟价层超时 :" + biddingStratifyGroup.bestWaiting, biddingStratifyGroup.isWriteLog);
            if (biddingStratifyGroup.isAllBidAdPutCacheEnable) {
                AdLoader loader = biddingStratifyGroup.findHighestEcpmAdLoaderB();
                biddingStratifyGroup.loadSucceed = (loader != null);
                biddingStratifyGroup.compareCompareGroupECPM_B();
            } else {
                biddingStratifyGroup.loadSucceed = biddingStratifyGroup.firstAdLoaderHasLoadSuccess();
                biddingStratifyGroup.compareCompareGroupECPM();
            }
        };
    }

    @Override
    public void onAllAdLoaderParentHasProcess() {
        // hasCompareWhenAllPriceDone allows this comparison once per group, and it is skipped when
        // every ad already has a result. It always uses the _B comparison, whatever
        // isAllBidAdPutCacheEnable says.
        if (!biddingStratifyGroup.hasCompareWhenAllPriceDone && !biddingStratifyGroup.isAllAdHasResult()) {
            biddingStratifyGroup.hasCompareWhenAllPriceDone = true;
            LogUtils.logd(biddingStratifyGroup.AD_LOG_TAG, biddingStratifyGroup.AD_STRATIFY_TAG + "全部Bidding拿到价格，发起一次比价，以触发瀑布流是否可以提前竟胜的判断", 2);
            biddingStratifyGroup.compareCompareGroupECPM_B();
        }
    }

    @Override
    public void onAllAdLoaderLoadError() {
        // Loaders are cleared before moving on to the comparison.
        biddingStratifyGroup.clearAdLoader(true);
        loadNext();
    }
}
