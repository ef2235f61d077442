package com.liu.guang.adcore.ad.cacheNoty;

import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;

import java.util.HashMap;

/**
 * 缓存池扫描结果回调，K: 广告位类型 V: 该类型应通知的缓存广告
 */
interface IScanResultCallback {
    void onScanResult(HashMap<Integer, AdLoaderCache> cacheMapResult);
}
