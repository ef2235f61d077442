/*
 * Under the method name openUserAgreement, opens XXWebActivity with a fixed title on the agreement
 * page resolved by NetModel.getAgreementUrl. The query carries type=2, the product id from AppBase
 * and the channel read from the APK.
 */
package com.belrovex.web.jsmethod

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import cn.obsadex.internal.AppBase
import cn.obsadex.internal.utils.ChannelUtils
import com.chad.library.a.n.NetModel
import com.belrovex.web.IJSMethod
import com.belrovex.web.XXWebActivity
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class OpenUserAgreement : IJSMethod {

    override fun getMethodName(): String = "openUserAgreement"


    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        val activity1 = context.context.let {
            if (it is AppCompatActivity) it else null
        }
        activity1?.let {
            // The URL is built only after an AppCompatActivity is found, so the product id and
            // channel lookups are skipped when nothing can be launched.
            var url = NetModel.getAgreementUrl("scenead-frontend/agreement?type=2&prdId=" + AppBase.getInstance().getPrdId() + "&channel=" + ChannelUtils.getChannelFromApk(context.context))
            // A null URL is passed on as an empty string.
            XXWebActivity.start(it,if (url == null) "" else url,"用户协议")
        }
        return ""
    }

}
