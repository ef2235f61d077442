/*
 * Supplies a JSONObject of request headers each time getRequestHeader is called.
 */
package com.liu.guang.adcore.core;

import org.json.JSONObject;

public interface IGetRequestHeaderHandler {
    JSONObject getRequestHeader();
}
