package com.liu.guang.adcore.ad.loader.manager;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.ICacheOperate;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.utils.log.LogUtils;

/**
 * 广告展示时出池：按广告所在的缓存池（高价池、共享池、兜底池、普通池）选出对应的出池操作，
 * 出池前把缓存池的情况记入埋点。实时请求的广告不在池中，出池什么也不做。
 */
public class CachePoolRemoveOperatorFactory {

    /**
     * 出池操作
     */
    public interface IRemoveOperator {
        void remove(StatisticsAdBean bean, AdLoader adLoader);
    }

    public static IRemoveOperator createOperator(AdLoader adLoader, LGAdHolder worker, String tag) {
        if (adLoader.isHighEcpmPoolCache()) {
            return new PoolRemoveOperator(AdCachePool.getHighEcpmCachePool(), worker.getHighEcpmPoolCacheKey(), tag) {
                @Override
                void doRemove(AdLoader loader) {
                    AdCachePool.getHighEcpmCachePool().removeHighEcpmPoolCache(key, loader);
                }
            };
        }
        if (adLoader.isAdCodeSharePoolCache()) {
            return new PoolRemoveOperator(AdCachePool.getAdCodeShareCachePool(), worker.getAdCodeSharePoolCacheKey(), tag) {
                @Override
                void doRemove(AdLoader loader) {
                    AdCachePool.getAdCodeShareCachePool().removeADCodeSharePoolCache(key, loader);
                }
            };
        }
        if (adLoader.isBottomAdPoolCache()) {
            return new PoolRemoveOperator(AdCachePool.getBottomCachePool(), worker.getBottomAdPoolCacheKey(), tag) {
                @Override
                void doRemove(AdLoader loader) {
                    AdCachePool.getBottomCachePool().removeADCache(key, loader);
                }
            };
        }
        if (adLoader.isCache()) {
            return new PoolRemoveOperator(AdCachePool.getCachePool(), worker.getNormalCacheKey(), tag) {
                @Override
                void doRemove(AdLoader loader) {
                    AdCachePool.getCachePool().removeNormalCache(key, loader);
                }
            };
        }
        return (bean, loader) -> LogUtils.logd(tag, "代码位：" + loader.getPositionId() + " 为实时请求的广告，不在缓存池中");
    }

    private abstract static class PoolRemoveOperator implements IRemoveOperator {
        private final ICacheOperate pool;
        final String key;
        private final String tag;

        PoolRemoveOperator(ICacheOperate pool, String key, String tag) {
            this.pool = pool;
            this.key = key;
            this.tag = tag;
        }

        @Override
        public void remove(StatisticsAdBean bean, AdLoader adLoader) {
            if (bean != null) {
                bean.setCachePoolStrWhenAdShow(pool.formatCachePoolToString(key));
            }
            LogUtils.logd(tag, "代码位：" + adLoader.getPositionId() + " 从缓存池[" + key + "]出池");
            doRemove(adLoader);
        }

        abstract void doRemove(AdLoader loader);
    }
}
