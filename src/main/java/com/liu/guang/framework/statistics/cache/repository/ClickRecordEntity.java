/*
 * Plain row object for a recorded ad click: deeplink, click time and ad title. An id of 0 means
 * the row has no assigned id yet.
 */
package com.liu.guang.framework.statistics.cache.repository;

/**
 * 点击记录实体类
 */
public class ClickRecordEntity {
    public int id;

    public String deeplink;

    public long clickTime;

    public String adTitle;

    public ClickRecordEntity() {}

    public ClickRecordEntity(String deeplink, long clickTime, String adTitle) {
        this.deeplink = deeplink;
        this.clickTime = clickTime;
        this.adTitle = adTitle;
    }
}
