/*
 * Room access interface for table_material_info: inserts replace rows on a primary-key conflict,
 * deleteOldData removes every row whose day differs from the given one, and the queries read rows
 * or counts by day, session or request.
 */
package com.liu.guang.adcore.ad.material.repo.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MaterialInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MaterialInfo materialInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<MaterialInfo> materialInfo);

    @Query("DELETE FROM table_material_info WHERE insert_day_in_year != :dayInYear")
    int deleteOldData(int dayInYear);

    /**
     * The session and full-table queries stop at 200 rows; queryTodayAll has no cap.
     */
    @Query("SELECT * FROM table_material_info WHERE session_id = :sessionId LIMIT 200")
    List<MaterialInfo> queryMaterialInfoList(String sessionId);

    @Query("SELECT * FROM table_material_info LIMIT 200")
    List<MaterialInfo> queryAll();

    @Query("SELECT * FROM table_material_info WHERE insert_day_in_year= :dayInYear")
    List<MaterialInfo> queryTodayAll(int dayInYear);


    @Query("SELECT count(*) From  table_material_info WHERE session_id = :sessionId")
    int getCountBySessionId(String sessionId);

    @Query("SELECT count(*) From  table_material_info WHERE request_id = :requestId")
    int getCountByRequestId(String requestId);
}
