/*
 * Source-only int constants that mark a cache as waterfall (0) or bidding (1).
 */
package com.liu.guang.adcore.ad.loader.cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 缓存类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CacheType {

    int typeWaterfall = 0; //使用瀑布流

    int typeBidding = 1;   //使用竞价
}
