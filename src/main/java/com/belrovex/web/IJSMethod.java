/*
 * Contract for one native method that page JavaScript can call, looked up by its name.
 */
package com.belrovex.web;

import android.webkit.WebView;

import com.belrovex.web.dsbridge.CompletionHandler;

import org.json.JSONObject;

public interface IJSMethod {
    String getMethodName();
    String jscall(WebView webView, JSONObject params, CompletionHandler handler);
}
