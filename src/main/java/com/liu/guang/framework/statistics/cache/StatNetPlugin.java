/*
 * Receives each non-null upload payload built by the cache layer.
 */
package com.liu.guang.framework.statistics.cache;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 请求的方法
 * <p/>
 */

public interface StatNetPlugin {


    void request(@NonNull JSONObject jsonObject);
}
