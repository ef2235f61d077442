/*
 * Declares operations on per-position caches of ordinary ad loaders, all keyed by position id:
 * putting, removing, clearing, checking for and reading loaders. It extends ICacheOperate, so an
 * implementer must also provide that interface's methods. The read methods take a loader to skip,
 * plus bidding and merge-pool flags.
 */
package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;

public interface ICachePoolOperate extends ICacheOperate{
    void clearNormalCache(String positionId);

    /**
     * 获取当前可用的且优先级最高的缓存，
     * 不重要排序，不重要是否读过，只要有满足条件，就返回，且不会标记为只读
     */
    AdLoader getNormalCacheJustReadNoShow(String positionId, AdLoader skip, boolean viewBidding,
                                          boolean seekNext);

    /**
     * 获取当前可用的且优先级最高的缓存，
     * 不重要排序，不重要是否读过，只要有满足条件，就返回；会标记为只读
     */
    AdLoader getNormalCacheJustReadNoShow(PositionConfigBean configBean, AdLoader skip,
                                          boolean isBidding, boolean isMergePool);

    /**
     * 获广告源准备好展示，但是上次返回没有展示的广告，标记为下次再读一次
     *
     * @return 返回对象是一个数组，分别为正常队列+聚合中队列的广告商
     */
    AdLoader[] getNormalCacheJustReadNoShow2(PositionConfigBean configBean, AdLoader skip,
                                             boolean isMergePool);

    /**
     * 添加一个队列中的缓存
     */
    void putNormalCache(String positionId, AdLoader adLoader);

    /**
     * 是否有缓存
     */
    boolean hasNormalCache(String positionId);

    /**
     * Takes the loader itself, whereas clearNormalCache takes only the position id.
     */
    void removeNormalCache(String positionId, AdLoader adLoader);
}
