/*
 * Interceptor that ignores the event and always returns false; the next interceptor given to its
 * constructor is stored but never called by shouldIntercept.
 */
package com.tech.cache.interceptors;

import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;

import org.json.JSONObject;

/**
 * 特殊分组拦截器
 */
class SpecialGroupInterceptor implements IUploadInterceptorChain {
    private final IUploadInterceptorChain nextInterceptor;

    SpecialGroupInterceptor(IUploadInterceptorChain next) {
        this.nextInterceptor = next;
    }

    @Override
    public boolean shouldIntercept(String eventName, JSONObject jsonObject) {
        // 默认不拦截
        return false;
    }
}
