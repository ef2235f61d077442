/*
 * Under the method name launchH5, opens XXWebActivity with the url and title fields from the JSON
 * arguments. It is started from the WebView's context only when that context is an
 * AppCompatActivity.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.belrovex.web.IJSMethod
import com.belrovex.web.XXWebActivity
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class LaunchH5 : IJSMethod {

    override fun getMethodName(): String = "launchH5"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        // optString gives an empty string for a missing key, so an absent url or title reaches
        // XXWebActivity as "".
        val url = jsonObject.optString("url") ?: ""
        val title = jsonObject.optString("title") ?: ""
        val activity1 = context.context.let {
            if (it is AppCompatActivity) it else null
        }
        activity1?.let {
            XXWebActivity.start(it, url, title)
        }
        return ""
    }


}
