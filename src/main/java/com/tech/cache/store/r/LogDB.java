/*
 * Room database declaring version 1 with the single EventLog table, reached through statDao.
 */
package com.tech.cache.store.r;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {EventLog.class},version = 1,exportSchema = false)
public abstract class LogDB extends RoomDatabase {
    public abstract IStatDao statDao();
}
