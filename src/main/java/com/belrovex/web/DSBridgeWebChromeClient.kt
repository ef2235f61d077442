/*
 * Intercepts JavaScript prompt calls whose message starts with a bridge prefix and treats them as
 * native method calls. The rest of the message is the method name, and paramsJson holds the
 * arguments plus an optional page callback name. Two toggles are handled here on the UI thread;
 * every other method goes to JsBridgeManager.callNative. Its immediate return value goes back as
 * the prompt's answer. Later results arrive through a CompletionHandler and are delivered by
 * callResult, which evaluates a call to the page's callback on webView.
 */
package com.belrovex.web

import android.text.TextUtils
import android.webkit.JsPromptResult
import android.webkit.WebView

import com.blankj.utilcode.util.LogUtils
import com.belrovex.ss.tools.ThreadUtils
import com.belrovex.web.dsbridge.CompletionHandler
import com.belrovex.web.dsbridge.IEnhancedWebViewInterface
import com.belrovex.web.listener.FileChooserCallback
import com.belrovex.web.listener.WebLoadListener

import java.net.URLEncoder

import org.json.JSONObject

/**
 * webView is the view that bridge results are evaluated on, kept apart from the view argument that
 * onJsPrompt receives.
 */
class DSBridgeWebChromeClient(
    val webView: XXWebView,
    webLoadListener: WebLoadListener?,
    fileChooserCallback: FileChooserCallback?
) : XXWebChromeClient(webLoadListener,fileChooserCallback) {

    /**
     * replace removes every occurrence of this prefix from the message, not only the leading one,
     * and what remains is taken as the method name.
     */
    private val BRIDGE_SCHEME = "__androidx_bridge__"

    /**
     * The callback name is spliced unquoted into a script, so it must be a plain identifier:
     * "cb_12" or "$cb" pass, "1cb" or "a.b" are rejected.
     */
    private val CALLBACK_ID_PATTERN = Regex("^[A-Za-z_$][A-Za-z0-9_$]*$")

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        paramsJson: String?,
        result: JsPromptResult?
    ): Boolean {
        LogUtils.d("DSBridgeWebChromeClient","DSBridgeWebChromeClient#onJsPrompt:message=$message,paramsJson=$paramsJson")
        // Prompts without the prefix get the superclass's handling.
        if (message != null && message.startsWith(BRIDGE_SCHEME)) {
            try {
                val method = message.replace(BRIDGE_SCHEME, "")
                // A null paramsJson parses as an empty object; malformed JSON throws and is
                // answered with an empty string by the catch below.
                val json = JSONObject(paramsJson ?: "{}")
                var ret = ""
                // _dscbstub carries the page callback name and is removed so the native method
                // receives only its own arguments.
                val callbackId = json.optString("_dscbstub", "")
                if (!TextUtils.isEmpty(callbackId)) {
                    json.remove("_dscbstub")
                }
                // A null or empty paramsJson skips dispatch entirely, even for known method names,
                // and the prompt is confirmed with "".
                if (!TextUtils.isEmpty(paramsJson)) {
                    when (method) {
                        "enableOnBackpressed" -> {
                            val enable = json.optBoolean("enable", false)
                            // The toggle runs on the UI thread and does nothing when webView does
                            // not implement IEnhancedWebViewInterface.
                            ThreadUtils.runInUiThread {
                                val iew = webView as? IEnhancedWebViewInterface
                                iew?.enableOnBackPressed(enable)
                            }
                        }
                        "enableOnResumeOnPause" -> {
                            val enable = json.optBoolean("enable", false)
                            ThreadUtils.runInUiThread {
                                val iew = webView as? IEnhancedWebViewInterface
                                iew?.enableOnResumeOnPause(enable)
                            }
                        }
                        else -> {
                            // callNative's return value becomes the synchronous prompt answer,
                            // while later results reach the page through this handler. A null view
                            // makes the !! throw, which the catch turns into an empty answer.
                            ret = JsBridgeManager.callNative(view!!, method, json, object :
                                CompletionHandler {
                                override fun complete(result: String) {
                                    completeRet(result, true)
                                }

                                override fun complete() {
                                    completeRet("", true)
                                }

                                // Progress sends its data with complete=false, so the page
                                // callback stays registered for later calls.
                                override fun setProgressData(value: Any?) {
                                    completeRet(value?.toString() ?: "", false)
                                }

                                private fun completeRet(retValue: String, complete: Boolean) {
                                    callResult(retValue, callbackId, complete)
                                }
                            })
                        }
                    }
                }
                // confirm hands ret back as the return value of the page's prompt call, which is
                // "" for the toggles.
                result?.confirm(ret)
            } catch (e: Exception) {
                result?.confirm("")
            }
            // Returning true tells the WebView that the prompt was handled here, so no dialog is
            // shown.
            return true
        }
        return super.onJsPrompt(view, url, message, paramsJson, result)
    }

    fun callResult(retValue: String, callbackId: String?, complete: Boolean) {
        // A missing or non-identifier callback name drops the result silently.
        if (callbackId == null || !CALLBACK_ID_PATTERN.matches(callbackId)) {
            return
        }
        try {
            // URLEncoder turns spaces into '+', which decodeURIComponent would not turn back into
            // spaces, hence the replace. For example, "a b+c" encodes to "a+b%2Bc", becomes
            // "a%20b%2Bc", and the page receives "a b+c" again.
            val script: String =
                String.format(
                    "%s(decodeURIComponent(\"%s\"));", callbackId, URLEncoder.encode(
                        retValue,
                        "UTF-8"
                    ).replace("+", "%20")
                )
            //if not complete by once calling, invoker should be invoked repeatedly
            var delScript =script
            // A final result also deletes the callback from window, while progress results leave
            // it in place for further calls.
            if (complete) {
                delScript+=("delete window.$callbackId")
            }
            // post queues the evaluation on the view's thread, since the handler may be called
            // from any thread.
            webView.post {
                webView.evaluateJavascript(delScript) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // The bridge script is injected again each time a page reports a title, after the
        // superclass handling.
        webView.injectDSBridgeJavaScript()
    }
}
