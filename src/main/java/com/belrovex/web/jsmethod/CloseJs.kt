/*
 * Under the method name close, finishes the WebView's context when it is an AppCompatActivity, and
 * otherwise does nothing. It returns an empty string and ignores the arguments and completion
 * handler.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.belrovex.web.IJSMethod
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class CloseJs : IJSMethod {

    override fun getMethodName(): String = "close"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        val activity1 = context.context.let {
            if (it is AppCompatActivity) it else null
        }
        activity1?.let {
            it.finish()
        }
        return ""
    }


}
