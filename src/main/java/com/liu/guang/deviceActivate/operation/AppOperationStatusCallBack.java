package com.liu.guang.deviceActivate.operation;

/**
 * @Description: 停服公告操作回调
 */
public interface AppOperationStatusCallBack {
    /**
     * APP操作状态回调
     *
     * @param unavailable true: 不可用，停服
     */
    void appOperationStatus(boolean unavailable);

    /**
     * 还原为可用状态操作
     */
    void revertUsable();
}
