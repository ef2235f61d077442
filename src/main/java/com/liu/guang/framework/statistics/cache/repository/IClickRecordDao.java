package com.liu.guang.framework.statistics.cache.repository;

import java.util.List;

/**
 * 点击记录数据访问对象
 */
public interface IClickRecordDao {
    void insert(ClickRecordEntity record);

    void insert(List<ClickRecordEntity> records);

    int deleteAll();

    /**
     * Removes records whose clickTime is strictly below expireTime and returns how many were
     * removed.
     */
    int deleteExpired(long expireTime);

    int getCount();

    List<ClickRecordEntity> getAll();

    /**
     * 查询按 ID 升序排列的前 N 条记录的 ID
     */
    List<Integer> getFirstNIds(int limit);

    /**
     * 查询过期记录数量
     */
    int getExpiredCount(long expireTime);

    /**
     * 批量删除指定 ID 的记录
     */
    int deleteByIds(List<Integer> ids);
}
