/*
 * A Volley retry policy that behaves like DefaultRetryPolicy but logs the retry count each time a
 * retry goes ahead.
 */
package com.liu.guang.adcore.ad.controller;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.liu.guang.base.utils.log.LogUtils;

public class DefaultNetRetryPolicy extends DefaultRetryPolicy {
    public DefaultNetRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultFactor) {
        super(initialTimeoutMs, maxNumRetries, backoffMultFactor);
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // Volley raises the count and throws once attempts run out, so the log line runs only for
        // a retry that actually proceeds.
        super.retry(error);
        LogUtils.logd("lgsdk_NET_REQUEST", "接口开始重试，次数：" + getCurrentRetryCount());
    }
}
