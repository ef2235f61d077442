/*
 * Under the method name userFeedback, opens XXWebActivity with a fixed title on the feedback page
 * path resolved by NetModel.getAgreementUrl. It launches only when the WebView's context is an
 * AppCompatActivity, leaves the JSON arguments and completion handler unused, and returns an empty
 * string.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.a.n.NetModel
import com.belrovex.web.IJSMethod
import com.belrovex.web.XXWebActivity
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class UserFeedback : IJSMethod {


    override fun getMethodName(): String = "userFeedback"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        val url: String = NetModel.getAgreementUrl("scenead-frontend/user/feedback")
        val title = "用户反馈"
        val activity1 = context.context.let {
            if (it is AppCompatActivity) it else null
        }
        activity1?.let {
            XXWebActivity.start(it,url,title)
        }
        return ""
    }


}
