/*
 * Under the method name launchPage, reads param.htmlUrl from the arguments and logs it. It then
 * opens XXWebActivity on that URL with an empty title, provided the WebView's context is an
 * AppCompatActivity.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.belrovex.web.IJSMethod
import com.belrovex.web.XXWebActivity
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONException
import org.json.JSONObject

class LaunchPage : IJSMethod {


    override fun getMethodName(): String = "launchPage"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        // getJSONObject and getString throw when param or htmlUrl is missing. The catch only
        // prints the stack trace, so nothing is launched and "" is still returned.
        try {
            val url = jsonObject.getJSONObject("param").getString("htmlUrl")
            LogUtils.d("taglog", "url : $url")
            val activity1 = context.context.let {
                if (it is AppCompatActivity) it else null
            }
            activity1?.let {
                XXWebActivity.start(it,url,"")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }


}
