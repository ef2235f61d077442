/*
 * Callback pair for a request, giving a typed result on success or an error message on failure.
 */
package com.liu.guang.base.net;

public interface ICommonRequestListener<T> {
    /**
     * 回调
     */
    void onSuccess(T t);

    /**
     * 回调
     */
    void onFail(String errorMsg);
}
