/*
 * Builds the default upload interceptor chain: a single SpecialGroupInterceptor with no successor.
 */
package com.liu.guang.framework.statistics.interceptors;

import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;

public class DefaultInterceptorBuilder {

    public IUploadInterceptorChain build() {
        return new SpecialGroupInterceptor(null);
    }

}
