package com.liu.guang.adcore.ad.cacheNoty;

import com.liu.guang.adcore.core.bean.ValidCacheInfo;

/**
 * 有效广告缓存查询回调，没有可用缓存时结果为 null
 */
public interface IQueryCallback {
    void onQueryResult(ValidCacheInfo validCacheInfo);
}
