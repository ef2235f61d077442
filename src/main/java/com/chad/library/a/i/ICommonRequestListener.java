/*
 * Callback receiving either a typed result on success or an error message.
 */
package com.chad.library.a.i;

public interface ICommonRequestListener<T> {

    void onSuccess(T data);

    void onFail(String errorMsg);
}
