/*
 * Adds no rule of its own to the interceptor chain: it intercepts an event only when a next
 * interceptor exists and that interceptor intercepts it.
 */
package com.liu.guang.framework.statistics.interceptors;

import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;

import org.json.JSONObject;

class BlackListInterceptor implements IUploadInterceptorChain {

    private final IUploadInterceptorChain nextInterceptor;

    BlackListInterceptor(IUploadInterceptorChain nextInterceptor) {
        this.nextInterceptor = nextInterceptor;
    }

    @Override
    public boolean shouldIntercept(String event, JSONObject jsonObject) {
        return nextInterceptor != null && nextInterceptor.shouldIntercept(event, jsonObject);
    }
}
