/*
 * A loadable and showable auto-strategy group. isReady() looks for this layer's succeeded loader
 * and, if it has none, asks the next layer. A loader that came from a cache, from VAD or from the
 * high-eCPM pool, and that has already been passed to show or has expired, is swapped for a fresh
 * cached loader placed at the head, and the check then runs again. show() goes through the shared
 * AdLoaderStratifyGroup.show helper.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.base.utils.log.LogUtils;

public class AdLoaderAutoWtfGroup extends AbstractAutoWtfStratifyGroup{

    public AdLoaderAutoWtfGroup(ParameterAdLoaderStratifyGroup parameter, PositionConfigBean positionConfig) {
        super(parameter, positionConfig);
        // The log prefix is set after super(...) and combines the position id, the strategy id and
        // the layer.
        AD_STRATIFY_TAG = "自动策略-广告组[" + adPositionID + "]，策略ID[" + parameter.getStgId() + "],分层[" + priorityS + "]：";
    }

    @Override
    public boolean isReady() {
        AdLoader readyAdLoader = getCurrentGroupSucceedLoader(true);
        if (readyAdLoader != null) {
            // Example: a cached loader that has expired is replaced, while a loader that loaded
            // normally returns true at once, whatever its expiry.
            if ((readyAdLoader.isCache() || readyAdLoader.isVADPosIdRequest() || readyAdLoader.isHighEcpmPoolCache())
                && (readyAdLoader.isHasTransferShow() || AdLoaderCache.checkIsExpired(readyAdLoader))) {
                AdLoader cacheAdLoader = autoGetCache(readyAdLoader.isHighEcpmPoolCache());
                if (cacheAdLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + cacheAdLoader.getPositionId(), isWriteLog);
                    stackErrorTrackBuilder.append("call deleteAdLoader in CompareGroup.isReady(); ");
                    deleteAdLoader(readyAdLoader);
                    insertFirstAdLoader(cacheAdLoader);
                    // The recursion re-checks the new head loader and stops once the cache returns
                    // null or a loader that is still usable.
                    return isReady();
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else if (nextAdLoaderStratifyGroup != null) {
            // Without a succeeded loader here, readiness depends wholly on the lower layers.
            return nextAdLoaderStratifyGroup.isReady();
        }
        return false;
    }

    @Override
    public void show(Activity activity, int positionHashCode) {
        AdLoaderStratifyGroup.show(this, activity, positionHashCode);
    }

    @Override
    protected boolean isPushCacheMode() {
        return false;
    }


}
