package com.liu.guang.framework.statistics.cache.repository;

import com.tech.cache.store.r.EventLog;

import java.util.List;

/**
 * Upload-state operations for cached EventLog records, which are addressed by string ids.
 */
public interface IStatDao {

    List<EventLog> getWaitUpload();

    int getWaitUploadCount();

    void insertWaitUpload(EventLog stat);

    void insertWaitUpload(List<EventLog> statList);

    void updateIsUpload(List<String> idList);

    void uploadSuccess(List<String> idList);

    void updateUnSuccess(List<String> idList);

    void updateUnSuccess();

    void deleteSuccess();

}
