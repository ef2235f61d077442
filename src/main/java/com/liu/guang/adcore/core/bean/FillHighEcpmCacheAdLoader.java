package com.liu.guang.adcore.core.bean;

import lombok.Data;

/**
 * 广告实体
 */
@Data
public class FillHighEcpmCacheAdLoader {
    /** 缓存的代码位Id */
    private String cachePlacementId;
    /** 缓存的广告源Id */
    private String cacheSourceId;
    /** 缓存的ecpm值 */
    private double cachePlacementEcpm;
    /** 缓存的优先级信息 */
    private String cachePlacementPriority;
    /** 缓存的缓存时间 */
    private long cacheTime;
}
