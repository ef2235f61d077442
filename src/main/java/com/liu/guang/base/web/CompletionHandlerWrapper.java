/*
 * Callback contract for passing JavaScript progress data and a final result, with or without a
 * value.
 */
package com.liu.guang.base.web;

public interface CompletionHandlerWrapper {
    /**
     * 设置js进度数据
     */
    void setProgressData(String data);

    /**
     * 回调最后的结果
     */
    void complete(String result);

    /**
     * 结束回调
     */
    void complete();
}
