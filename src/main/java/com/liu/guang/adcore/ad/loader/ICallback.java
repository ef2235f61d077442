/*
 * Delivers one result; preInitData passes its loader list through it.
 */
package com.liu.guang.adcore.ad.loader;

/**
 * Result callback
 */
public interface ICallback<T> {

  void onResult(T result);
}
