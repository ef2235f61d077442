/*
 * Under the method name openLogoutPage, opens XXWebActivity on a fixed page path resolved by
 * NetParams.getCommerceUrl, with a fixed title. The app name from AppUtils is appended as the
 * appname query parameter. Nothing launches unless the WebView's context is an AppCompatActivity,
 * and the arguments and completion handler are unused.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import cn.obsadex.internal.utils.AppUtils
import com.android.volley.common.network.NetParams
import com.belrovex.web.IJSMethod
import com.belrovex.web.XXWebActivity
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class OpenLogoutPage : IJSMethod {

    override fun getMethodName(): String = "openLogoutPage"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {

        val url: String = NetParams.getCommerceUrl("scenead-frontend/logout/agreement?appname=${AppUtils.getAppName()}");
        val title = "清除个人信息";
        val activity1 = context.context.let {
            if (it is AppCompatActivity) it else null
        }
        activity1?.let {
            XXWebActivity.start(it,url,title)
        }
        return ""
    }

}
