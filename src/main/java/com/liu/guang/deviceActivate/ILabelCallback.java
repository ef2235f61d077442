package com.liu.guang.deviceActivate;

/**
 * 通用标签上报结果
 */
public interface ILabelCallback {
    void uploadResult(boolean isSuccess, String message);
}
