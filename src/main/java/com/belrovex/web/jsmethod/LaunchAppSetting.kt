/*
 * Under the method name launchAppSetting, opens the system app-details settings screen for this
 * app's package, starting it from the topmost activity. Nothing happens when ActivityUtils reports
 * no top activity, and the WebView, arguments and completion handler are not used.
 */
package com.belrovex.web.jsmethod

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.blankj.utilcode.util.ActivityUtils
import com.belrovex.ss.tools.ToastUtils
import com.belrovex.ss.tools.Utils
import com.belrovex.web.IJSMethod
import com.belrovex.web.dsbridge.CompletionHandler
import org.json.JSONObject

class LaunchAppSetting : IJSMethod {

    override fun getMethodName(): String = "launchAppSetting"

    override fun jscall(
        context: WebView,
        jsonObject: JSONObject,
        completionHandler: CompletionHandler
    ): String {
        val mActivity = ActivityUtils.getTopActivity()
        if (mActivity != null) {
            val localIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            localIntent.data = Uri.parse("package:" + Utils.getApp().packageName)
            // A failed start, for example when no activity handles the intent, is caught and shown
            // as a toast instead of propagating.
            try {
                ActivityUtils.getTopActivity().startActivity(localIntent)
            } catch (ex: Exception) {
                ToastUtils.showSingleToast(
                    ActivityUtils.getTopActivity(),
                    "手机找不到系统设置"
                )
            }
        }

        return ""
    }

}
