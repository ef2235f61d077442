package com.liu.guang.framework.statistics.cache.impl;

/**
 * 定时上传的接口
 * <p/>
 */

interface ITime {

    /**
     * Only UPLOAD_NOW changes behaviour. Every other type schedules the normal timed upload.
     */
    int INIT = 1; // 初始化的定时器
    int UPLOAD = 2; // 普通上传
    int UPLOAD_NOW = 3; // 立即上传
    int INSERT = 4; // 插入数据库的时候

    void startTime(int type);
}
