/*
 * Under the method name toast, shows the arguments' text field as a long toast on the WebView's
 * context. A missing or empty text shows nothing, and the method always returns an empty string.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import android.widget.Toast
import com.belrovex.web.IJSMethod
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class ToastJs : IJSMethod {

    override fun getMethodName(): String = "toast"

    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        val tost = jsonObject.optString("text") ?: ""
        if (tost.isNotEmpty()) {
            Toast.makeText(context.context, tost, Toast.LENGTH_LONG)
                .show()
        }
        return ""
    }


}
