package com.liu.guang.base.services.function.common;

public interface CallBackListener<T> {

    void onSuccess(T t);
}
