/*
 * Under the method name getAdheadString, synchronously returns the string form of the JSON object
 * that NetParams.getRequestPheadJson builds from the WebView's context. The arguments and
 * completion handler are unused.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import com.android.volley.common.network.NetParams
import com.belrovex.web.IJSMethod
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class GetAdheadString : IJSMethod {

    override fun getMethodName(): String {
        return "getAdheadString"
    }

    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        return NetParams.getRequestPheadJson(context.context).toString()
    }
}
