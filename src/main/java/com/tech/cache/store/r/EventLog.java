/*
 * Room entity for one cached statistics event in table_stat_log. The session_id column has a
 * unique index, so inserting through IStatDao with an existing session ID replaces the older row.
 * Two flags track each row: is_upload marks it as taken for an upload, and uploaded marks it as
 * confirmed by the server.
 */
package com.tech.cache.store.r;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "table_stat_log",indices = {@Index(name = "index_table_stat_log_session_id",value = "session_id",unique = true)})
public class EventLog {
    // The insert binds 0 as NULL, so an id left at 0 lets SQLite assign the next one.
    @PrimaryKey(autoGenerate = true)
    int id;

    // Unique per row. Because SQLite treats NULLs as distinct in a unique index, more than one row
    // may have a null session ID.
    @ColumnInfo( name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "stat_event_name")
    public String eventName;

    @ColumnInfo(name = "stat_content")
    public String content;
    @ColumnInfo(name = "stat_time")
    public long statCacheTime;

    // 0 means waiting to be picked up, and 1 means it is part of a batch in flight.
    @ColumnInfo(name = "is_upload")
    public boolean uploadEnable;

    // Set to 1 only after a confirmed upload. deleteSuccess then removes these rows.
    @ColumnInfo(name = "uploaded")
    public boolean uploadSuccess;

    @NonNull
    @Override
    public String toString() {
        return  eventName+ "(" +sessionId +")";
    }

}
