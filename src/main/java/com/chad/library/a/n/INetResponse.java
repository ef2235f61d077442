package com.chad.library.a.n;

import org.json.JSONObject;

/**
 * Network callback: the parsed JSON body on success, a message string on error.
 */
public interface INetResponse {

    void onResponse(JSONObject jsonObject);

    void onErrorResponse(String errorMsg);
}
