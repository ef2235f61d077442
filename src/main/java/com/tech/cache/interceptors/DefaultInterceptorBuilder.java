/*
 * Builds the default chain: a single SpecialGroupInterceptor with no next interceptor, which never
 * intercepts.
 */
package com.tech.cache.interceptors;

import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;

/**
 * 默认拦截器构建器 提供预配置的拦截器链
 */
public class DefaultInterceptorBuilder {

  /**
   * 构建默认拦截器链
   */
  public IUploadInterceptorChain build() {
    return new SpecialGroupInterceptor(null);
  }
}
