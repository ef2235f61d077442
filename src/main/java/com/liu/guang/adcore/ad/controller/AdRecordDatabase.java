package com.liu.guang.adcore.ad.controller;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.liu.guang.framework.statistics.cache.repository.ClickRecordEntity;
import com.liu.guang.framework.statistics.cache.repository.IClickRecordDao;

/**
 * 广告点击记录数据库
 */
@Database(entities = {ClickRecordEntity.class}, version = 1, exportSchema = false)
public abstract class AdRecordDatabase extends RoomDatabase {
    public abstract IClickRecordDao clickRecordDao();
}
