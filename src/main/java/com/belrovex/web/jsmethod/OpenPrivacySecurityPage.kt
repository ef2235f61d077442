/*
 * Under the method name openPrivacySecurityPage, opens XXWebActivity with a fixed title on the
 * entry-set page path resolved through NetModel.getAgreementUrl. It does so only when the
 * WebView's context is an AppCompatActivity, ignores the arguments and completion handler, and
 * returns an empty string.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.a.n.NetModel
import com.belrovex.web.IJSMethod
import com.belrovex.web.XXWebActivity
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class OpenPrivacySecurityPage : IJSMethod {


    override fun getMethodName(): String = "openPrivacySecurityPage"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        val url: String = NetModel.getAgreementUrl("scenead-frontend/entry-set")
        val title = "隐私设置"
        val activity1 = context.context.let {
            if (it is AppCompatActivity) it else null
        }
        activity1?.let {
            XXWebActivity.start(it,url,title)
        }
        return ""
    }


}
