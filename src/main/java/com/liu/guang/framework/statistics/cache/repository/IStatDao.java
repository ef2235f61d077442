package com.liu.guang.framework.statistics.cache.repository;

import java.util.List;

/**
 * Upload-state operations for cached Stat records, which are addressed by string ids.
 */
public interface IStatDao {

    List<Stat> getWaitUpload();

    int getWaitUploadCount();

    void insertWaitUpload(Stat stat);

    void insertWaitUpload(List<Stat> statList);

    void updateIsUpload(List<String> idList);

    void uploadSuccess(List<String> idList);

    void updateUnSuccess(List<String> idList);

    void updateUnSuccess();

    void deleteSuccess();

}
