/*
 * Under the method name backPrivacyAgreementAuthorize, passes the WebView's context to
 * PrivacyManager's call of the same name when that context is an AppCompatActivity, and otherwise
 * does nothing. It always returns an empty string, and never reads the JSON arguments or uses the
 * completion handler.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.PrivacyManager
import com.belrovex.web.IJSMethod
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class BackPrivacyAgreementAuthorize : IJSMethod {


    override fun getMethodName(): String = "backPrivacyAgreementAuthorize"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {

        val activity1 = context.context.let {
            if (it is AppCompatActivity) it else null
        }
        activity1?.let {
            PrivacyManager.getInstance().backPrivacyAgreementAuthorize(it)
        }
        return ""
    }
}
