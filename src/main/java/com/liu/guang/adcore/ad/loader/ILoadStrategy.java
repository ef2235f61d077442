/*
 * Load steps a strategy implements: advancing, pre-check, timeout task and failure hooks.
 */
package com.liu.guang.adcore.ad.loader;

public interface ILoadStrategy {

  void loadNext();

  boolean beforeLoad();

  Runnable getTimeoutRunnable();

  void onAllAdLoaderParentHasProcess();

  void onAllAdLoaderLoadError();

  void serialLoadNext();
}
