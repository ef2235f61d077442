/*
 * Contract for chained upload filters: each link returns true to intercept an event and its
 * payload.
 */
package com.liu.guang.framework.statistics.support;

import org.json.JSONObject;

public interface IUploadInterceptorChain {

    boolean shouldIntercept(String event, JSONObject jsonObject);
}
