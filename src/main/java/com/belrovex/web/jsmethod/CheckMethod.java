/*
 * Answers a JavaScript bridge query for whether a method name is registered, sending {"status":1}
 * or {"status":0} through the completion handler.
 */
package com.belrovex.web.jsmethod;

import android.webkit.WebView;

import com.belrovex.web.IJSMethod;
import com.belrovex.web.JsBridgeManager;
import com.belrovex.web.dsbridge.CompletionHandler;

import org.json.JSONObject;

public class CheckMethod implements IJSMethod {

    @Override
    public String getMethodName() {
        return "checkMethod";
    }

    @Override
    public String jscall(WebView webView, JSONObject jsonObject, CompletionHandler handler) {
        String method = jsonObject.optString("method");
        boolean hasMethod = JsBridgeManager.checkMethod(method);
        handler.complete("{\"status\":" + (hasMethod ? 1 : 0) + "}");
        // The synchronous return stays empty, so callers get the answer only through the handler.
        return "";
    }
}
