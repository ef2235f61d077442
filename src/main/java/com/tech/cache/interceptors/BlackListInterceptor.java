/*
 * Upload interceptor that makes no decision itself: it forwards each event to the next interceptor
 * and reports interception only when one exists and returns true.
 */
package com.tech.cache.interceptors;

import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;

import org.json.JSONObject;

/**
 * 黑名单拦截器 交由下一个拦截器判断是否拦截
 */
class BlackListInterceptor implements IUploadInterceptorChain {
  private final IUploadInterceptorChain nextInterceptor;

  BlackListInterceptor(IUploadInterceptorChain next) {
    this.nextInterceptor = next;
  }

  @Override
  public boolean shouldIntercept(String eventName, JSONObject jsonObject) {
    return nextInterceptor != null && nextInterceptor.shouldIntercept(eventName, jsonObject);
  }
}
