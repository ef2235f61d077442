/*
 * Room entity for one material record, stored in table_material_info. Both factories build a
 * session id of the form placementId-requestId and derive the day of year from the insert time
 * with the default-zone Calendar. MaterialInfoRepo keys its memory map on that session id through
 * getUniqueId.
 */
package com.liu.guang.adcore.ad.material.repo.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.liu.guang.base.utils.TimeCompat;

import java.util.Calendar;

@Entity(tableName = "table_material_info")
public class MaterialInfo {
    /**
     * Left at 0 by the factories, which the insert statement turns into NULL so that SQLite
     * assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    @ColumnInfo(name = "session_id")
    String sessionId;
    @ColumnInfo(name = "source_id")
    String sourceId;
    @ColumnInfo(name = "request_id")
    String requestId;
    @ColumnInfo(name = "placement_id")
    String placementId;
    @ColumnInfo(name = "insert_time")
    public long insertTime;

    /**
     * Held as a long, while the DAO and repo pass days as int; Calendar gives values from 1 to
     * 366.
     */
    @ColumnInfo(name = "insert_day_in_year")
    public long insertDayInYear;

    public String getRequestId() {
        return requestId;
    }

    public String getUniqueId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "MaterialInfo{" +
                "id=" + id +
                ", sessionId='" + sessionId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", placementId='" + placementId + '\'' +
                ", insertTime=" + insertTime +
                ", insertDayInYear=" + insertDayInYear +
                '}';
    }

    public static MaterialInfo createInstance(String sourceId, String requestId, String placementId) {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.sourceId = sourceId;
        materialInfo.requestId = requestId;
        materialInfo.placementId = placementId;
        // The arguments go in as requestId then placementId, yet the resulting id reads placement
        // first.
        materialInfo.sessionId = getSessionId(requestId, placementId);
        materialInfo.insertTime = TimeCompat.currentTimeMillis();


        // E.g. an insert time on February 1 gives day 32.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(materialInfo.insertTime);
        materialInfo.insertDayInYear = cal.get(Calendar.DAY_OF_YEAR);
        return materialInfo;
    }

    public static MaterialInfo createInstance(String sourceId, String requestId, String placementId, long insertTime) {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.sourceId = sourceId;
        materialInfo.requestId = requestId;
        materialInfo.placementId = placementId;
        materialInfo.sessionId = getSessionId(requestId, placementId);
        materialInfo.insertTime = insertTime;


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(insertTime);
        materialInfo.insertDayInYear = cal.get(Calendar.DAY_OF_YEAR);
        return materialInfo;
    }

    /**
     * Plain concatenation, so a null part becomes the text null, e.g. request null and placement
     * p1 give p1-null.
     */
    public static String getSessionId(String requestId, String placementId) {
        return placementId + "-" + requestId;
    }

}
