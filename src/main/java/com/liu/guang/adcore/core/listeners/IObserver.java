/*
 * Generic observer that receives each updated value of type T.
 */
package com.liu.guang.adcore.core.listeners;

public interface IObserver<T> {
    void onUpdate(T t);
}
