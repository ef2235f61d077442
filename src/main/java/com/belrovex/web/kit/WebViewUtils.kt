/*
 * Stateless helpers for driving an Android WebView: posting a JSON envelope, tearing a view down,
 * running or probing JavaScript, building JS callback calls with arguments spliced into their "()"
 * slot, posting an EventBus notification, and loading URLs with optional extra headers. The two
 * callback builders quote string arguments after passing them through escapeJsString, so their
 * output can go straight to evaluateJavascript. The object holds no state, so calls need no order.
 */
package com.belrovex.web.kit

import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.android.volley.common.network.NetParams
import com.belrovex.web.XXWebView
import com.belrovex.web.event.WebNotifyEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object WebViewUtils {

    /**
     * Wraps data in a body of the form {"handle":0,"shandle":0,"data":...} and posts its JSON text
     * as UTF-8 bytes; the post still happens if a put throws.
     */
    fun postUrlData(webView: WebView, url: String, data: JSONObject?) {
        JSONObject().run {
            try {
                put("handle", 0)
                put("shandle", 0)
                put("data", data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            webView.postUrl(url, toString().toByteArray())
        }
    }

    /**
     * A null view is ignored; the view is detached from its parent and emptied before destroy is
     * called.
     */
    fun destroyWebView(webView: WebView?) {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.removeAllViews()
            it.destroy()
        }
    }

    fun evaluateJavascript(webView: XXWebView?, jsString: String?) {
        if (webView == null || jsString == null) return
        try {
            // Strings that are empty or contain only characters at or below space are skipped, and
            // any exception from evaluation is printed rather than rethrown.
            if (!TextUtils.isEmpty(jsString.trim { it <= ' ' })) {
                webView.evaluateJavascript(jsString, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * js函数名检查
     *
     * @param webView       webView
     * @param jsFunction    js函数名
     * @param callback      异步回调
     */
    fun asyncCheckJsFunction(webView: WebView, jsFunction: String, callback: ValueCallback<Boolean>?) {
        // An empty name reports false to the callback and is not evaluated.
        if (TextUtils.isEmpty(jsFunction) && callback != null) {
            callback.onReceiveValue(false)
            return
        }
        var javaScriptFunction = jsFunction
        try {
            // Strips "javascript:" and every "()" so that, for example, "javascript:foo()" becomes
            // the bare name "foo".
            javaScriptFunction = "javascript:".toRegex().replace(javaScriptFunction, "")
            javaScriptFunction = "\\(\\)".toRegex().replace(javaScriptFunction, "")
            // The script returns 1 only when window.<name> is defined and is a function; the
            // result comes back as a string, so the callback gets true only for "1".
            val javaScriptCode = java.lang.String.format("(" + "function(){" +
                    "if(typeof window.%s == \"undefined\" || typeof  window.%s != \"function\") {" +
                    "return 0;" +
                    "} else {return 1;}" +
                    "})()", javaScriptFunction, javaScriptFunction)
            webView.evaluateJavascript(javaScriptCode) { s -> callback?.onReceiveValue(TextUtils.equals("1", s)) }
        } catch (e: Exception) {
            // If building or evaluating the check throws, the callback is told true.
            callback?.onReceiveValue(true)
        }

    }

    /**
     * 回调参数添加
     *
     * @param callBackJs js回调函数
     * @param params     参数
     */
    fun addParamToCallBackJs(callBackJs: String?, params: Any?): String? {
        val callBackJS = callBackJs ?: return null
        val temp = callBackJS.trim { it <= ' ' }
        if (temp.isEmpty()) return callBackJS
        if (params != null) {
            // Only the first "()" is used, and the argument goes between its brackets: "cb()" with
            // 5 gives "cb(5)", and with "a'b" gives "cb('a\'b')"; null params or no "()" return
            // the input unchanged.
            val index = callBackJS.indexOf("()")
            if (index != -1) {
                var paramTag: Any = params
                when (paramTag) {
                    is String -> {
                        // Strings are escaped and wrapped in single quotes; other types use
                        // toString().
                        paramTag = "'${escapeJsString(paramTag)}'"
                    }
                    else -> {
                    }
                }
                return callBackJS.substring(0, index + 1) +
                        paramTag.toString() +
                        callBackJS.substring(index + 1, callBackJS.length)
            }
        }

        return callBackJS
    }

    /**
     * 回调参数添加
     *
     * @param callBackJs js回调函数
     * @param params     参数
     */
    @JvmStatic
    fun addParamsToCallBackJs(callBackJs: String?, vararg params: Any?): String? {
        val callBackJS = callBackJs ?: return null
        val temp = callBackJS.trim { it <= ' ' }
        if (temp.isEmpty()) return callBackJS
        val index = callBackJS.indexOf("()")
        if (index != -1) {
            // Non-null params are joined with commas and nulls are dropped, so "cb()" with ("x",
            // null, 3) gives "cb('x',3)".
            val stringBuilder = StringBuffer().append(callBackJS.substring(0, index + 1))
            var addSpliter = false
            params.forEach {
                it?.let { pending ->
                    var paramTag = pending
                    when (paramTag) {
                        is String -> {
                            paramTag = "'${escapeJsString(paramTag)}'"
                        }
                        else -> {
                        }
                    }
                    if (!addSpliter) {
                        addSpliter = true
                        stringBuilder.append(paramTag)
                    } else {
                        stringBuilder.append(",")
                        stringBuilder.append(paramTag)
                    }
                }
            }
            return stringBuilder.append(callBackJS.substring(index + 1, callBackJS.length))
                    .toString()
        }
        return callBackJS
    }

    /**
     * Backslashes are doubled first so the backslashes added before quotes are not doubled again:
     * a\b becomes a\\b, and a'b becomes a\'b.
     */
    fun escapeJsString(value: String): String =
        value.replace("\\", "\\\\")
            .replace("'", "\\'")

    fun sendWebNotifyEvent(what: Int, data: String?) {
        // Null data posts nothing.
        if (data == null) return
        val notifyEvent = WebNotifyEvent(what, data)
        EventBus.getDefault().post(notifyEvent)
    }

    /**
     * loadUrl 附加 Adhead 头
     * @param webView
     * @param url
     */
    fun loadUrl(webView: WebView?, url: String, withHead: Boolean? = false) {
        webView ?: return
        val extraHeaders: MutableMap<String, String> = HashMap()
        // Only true adds headers; null and false both load without them, and both headers carry
        // the same JSON text.
        if (withHead == true) {
            val pheadJson = NetParams.getRequestPheadJson(webView.context)
            extraHeaders["adHead"] = pheadJson.toString()
            extraHeaders["phead"] = pheadJson.toString()
        }
        // An empty map serializes to "{}", which selects the plain loadUrl; otherwise the headers
        // overload is used.
        val headToJson = JSON.toJSONString(extraHeaders)
        if (headToJson.isNullOrEmpty() || headToJson == "{}") {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(url, extraHeaders)
        }
    }
}
