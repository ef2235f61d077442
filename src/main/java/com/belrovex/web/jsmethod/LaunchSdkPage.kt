/*
 * Under the method name launchSdkPage, follows the same steps as launchSceneSdkPage. When type is
 * "webview", it opens XXWebActivity on param.htmlUrl titled param.title, provided the WebView's
 * context is an AppCompatActivity.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.belrovex.web.IJSMethod
import com.belrovex.web.XXWebActivity
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class LaunchSdkPage : IJSMethod {

    override fun getMethodName(): String {
        return "launchSdkPage"
    }

    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        // opt returns the raw value, so an absent or non-string type never equals "webview", and
        // the call returns without launching anything.
        if ("webview" == jsonObject.opt("type")) {
            val htmlUrl = jsonObject.optJSONObject("param")?.optString("htmlUrl") ?: ""
            val title = jsonObject.optJSONObject("param")?.optString("title") ?: ""
            val activity1 = context.context.let {
                if (it is AppCompatActivity) it else null
            }
            activity1?.let {
                XXWebActivity.start(it,htmlUrl,title)
            }
        }

        return ""
    }

}
