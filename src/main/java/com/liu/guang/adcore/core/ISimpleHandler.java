/*
 * Generic single-method callback that receives one result value of type T.
 */
package com.liu.guang.adcore.core;

/**
 * 简单的处理接口
 */
public interface ISimpleHandler<T> {
    void onResult(T v);
}
