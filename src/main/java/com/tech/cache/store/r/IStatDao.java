/*
 * Data access for the event cache table, built around a row lifecycle. Rows start waiting
 * (is_upload = 0); getWaitUpload reads up to 200 of them; updateIsUpload marks a batch in flight;
 * uploadSuccess sets uploaded; deleteSuccess removes uploaded rows. The updateUnSuccess methods
 * return in-flight rows that were never confirmed to the waiting state, so they are read again
 * later.
 */
package com.tech.cache.store.r;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface IStatDao {
    /**
     * On a duplicate session_id, REPLACE deletes the old row and inserts the new one, which can
     * get a new id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWaitUpload(EventLog log);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWaitUpload(List<EventLog> log);

    /**
     * Caps each batch at 200 rows. Without ORDER BY, which waiting rows come back is not fixed.
     */
    @Query("SELECT * FROM table_stat_log WHERE is_upload = 0 LIMIT 200")
    List<EventLog> getWaitUpload();

    @Query("SELECT count(*) From  table_stat_log WHERE is_upload = 0")
    int getWaitUploadCount();

    @Query("DELETE FROM table_stat_log WHERE uploaded = 1")
    void deleteSuccess();

    /**
     * Resets every in-flight, unconfirmed row. The list overload below limits this to the given
     * session IDs.
     */
    @Query("UPDATE table_stat_log SET is_upload = 0 WHERE is_upload = 1 AND uploaded = 0")
    void updateUnSuccess();

    @Query("UPDATE table_stat_log SET is_upload = 0 WHERE session_id IN (:sessionIdS) AND is_upload = 1 AND uploaded = 0")
    void updateUnSuccess(List<String> sessionIdS);

    /**
     * Sets the flag regardless of the current state, so IDs that are already in flight or uploaded
     * are updated too.
     */
    @Query("UPDATE table_stat_log SET is_upload = 1 WHERE session_id IN (:sessionIdS)")
    void updateIsUpload(List<String> sessionIdS);

    @Query("UPDATE table_stat_log SET uploaded = 1 WHERE session_id IN (:sessionIdS)")
    void uploadSuccess(List<String> sessionIdS);
}
