/*
 * Routes named calls from page JavaScript to registered Kotlin objects through reflection, and
 * sends results back by running script in the WebView. addJavascriptInterface keeps one object per
 * class name, newest first. call and handleJsInterface try each object in turn for a
 * @JavascriptInterface method with the requested name, passing it the JSON arguments and/or a
 * CompletionHandler. Results that arrive later go through callResult, which calls the global
 * function named in the "_dscbstub" field, and callJs, which posts the script to the WebView.
 * addParamsToCallBackJs is a standalone helper that fills the first empty "()" of a JS call with
 * arguments.
 */
package com.belrovex.web

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.belrovex.web.dsbridge.CompletionHandler
import com.belrovex.web.kit.WebViewUtils
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Method
import java.net.URLEncoder

class JsBridge(
    val webView: WebView?
) {
    companion object {
        const val CALLBACK_ID_STR = "_dscbstub"
        const val DEFAULT_BRIDGE_NAME = "_dsbridge"

        fun inject(webView: WebView, bridgeName: String = DEFAULT_BRIDGE_NAME): JsBridge {
            return JsBridge(webView)
        }

        /**
         * 将多个参数拼接到js函数的()中,字符串参数会加上单引号,null参数会被忽略
         * 例如func()会变成:func('a',1)
         * **/
        fun addParamsToCallBackJs(callBackJs: String?, vararg params: Any?): String? {
            if (callBackJs == null) {
                return callBackJs
            }
            // The loop works like trim(): start moves past leading characters <= ' ' and end moves
            // back past trailing ones, so an empty or all-whitespace input ends with start > end.
            var start = 0
            var end = callBackJs.length - 1
            var startCheck = true
            while (start <= end) {
                val c = callBackJs[if (startCheck) start else end]
                val isEmptyC = c <= ' '
                if (startCheck) {
                    if (!isEmptyC) {
                        startCheck = false
                    } else {
                        start++
                    }
                } else if (!isEmptyC) {
                    break
                } else {
                    end--
                }
            }
            // A blank input is returned unchanged rather than having parameters spliced into it.
            val emptyParams = callBackJs.subSequence(start, end + 1).toString().isEmpty()
            if (emptyParams) {
                return callBackJs
            }
            // Only the first literal "()" is used, and an input without one (for example "f(x)")
            // is returned as is. For "cb()" with params ("a", 1, null), the text through "(" is
            // copied, then 'a' and 1 are added, and the rest ")" gives "cb('a',1)".
            val index = callBackJs.indexOf("()")
            return if (index == -1) {
                callBackJs
            } else {
                var i = 0
                val buffer = StringBuffer()
                buffer.append(callBackJs.substring(0, index + 1))
                for (param in params) {
                    // Null params are skipped before i is counted, so commas go only between
                    // values that are actually written.
                    if (param == null) {
                        continue
                    }
                    var finalParam = param
                    // Strings are escaped and single-quoted. Any other value is appended through
                    // its toString().
                    if (finalParam is String) {
                        finalParam = "'" + WebViewUtils.escapeJsString(finalParam) + "'"
                    }
                    if (i++ == 0) {
                        buffer.append(finalParam)
                    } else {
                        buffer.append(",").append(finalParam)
                    }
                }
                buffer.append(callBackJs.substring(index + 1, callBackJs.length))
                buffer.toString()
            }
        }
    }

    /**
     * Registered objects, searched from first to last. New classes are inserted at index 0, so a
     * later registration is tried before earlier ones. At most one instance per class name is
     * kept.
     */
    private val javaScriptNamespaceInterfaces: MutableList<Any> = ArrayList()

    /**
     * Accepts only a plain JS identifier: letters, digits, '_' or '$', with no leading digit.
     * callResult splices the callback ID straight into script, so only such names are used.
     */
    private val callbackNamePattern = Regex("^[A-Za-z_\$][A-Za-z0-9_\$]*\$")

    // 呼叫Js,执行Js得代码
    //args1-Js执行的代码
    //args2-回调
    fun callJs(script: String, callback: ((String) -> Unit)? = null) {
        // post runs evaluateJavascript on the view's thread. With a null webView nothing runs and
        // the callback is never invoked. The callback gets the script's result as the WebView
        // reports it.
        webView?.post {
            webView.evaluateJavascript(script) { value ->
                callback?.invoke(value)
            }
        }
    }
    /**
     * 供js调用的入口，根据方法名分发到已注入的JsObject对象上执行
     */
    @Throws(JSONException::class)
    fun call(methodName: String, args: String?): String {
        val ret = handleJsInterface(methodName, args)
        return ret ?: ""
    }
    @Throws(JSONException::class)
    internal fun handleJsInterface(methodName: String, args: String?): String? {
        var handle = false
        var ret: String? = null
        // args must be JSON object text. A null or empty args becomes "", and JSONObject rejects
        // that with a JSONException that reaches the caller.
        val argsCollection = JSONObject(args ?: "")
        // optString gives an empty string when the key is absent. callResult's pattern rejects
        // that, so such calls get no JS callback.
        val callID = argsCollection.optString(CALLBACK_ID_STR)
        if (callID != null) {
            // The callback ID is removed so that target methods receiving this JSONObject see only
            // their own arguments.
            argsCollection.remove(CALLBACK_ID_STR)
        }
        // The loop stops at the first object whose method returns non-null. invokeJavaMethod
        // returns null only when the object has no matching method, so the first object that
        // declares the name handles the call, even if the call fails.
        if ("checkMethod" != methodName) {
            val jsInterfaces = javaScriptNamespaceInterfaces.iterator()
            while (jsInterfaces.hasNext() && !handle) {
                val jsi = jsInterfaces.next()
                ret = invokeJavaMethod(jsi, methodName, argsCollection, callID)
                handle = ret != null
            }
        } else {
            // checkMethod reports at once, through the callback, whether any registered object
            // declares an annotated method named by the "method" field: status 1 if so, 0 if not.
            // The callback is then deleted.
            val js_method = argsCollection.opt("method")
            var contain: String? = null
            for (jsi in javaScriptNamespaceInterfaces) {
                for (declaredMethod in jsi.javaClass.declaredMethods) {
                    if (declaredMethod.name == js_method && declaredMethod.isAnnotationPresent(JavascriptInterface::class.java)) {
                        contain = "调用成功"
                        break
                    }
                }
                if (contain != null) {
                    break
                }
            }
            val jsonObject = JSONObject()
            try {
                jsonObject.put("status", if (contain == null) 0 else 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            callResult(jsonObject.toString(), callID, true)
            ret = contain
            handle = contain != null
        }
        // A name containing "kPage" that nothing handled is retried once as "launchPage" with the
        // same args. "launchPage" does not itself contain "kPage", so the retry cannot recurse
        // further.
        if (!handle) {
            if (methodName.contains("kPage")) {
                return handleJsInterface("launchPage", args)
            }
        } else if ("error" != ret) {
            return ret
        }
        return ""
    }

    private fun invokeJavaMethod(jsInterface: Any, method: String, argsCollection: JSONObject, callID: String?): String? {
        // declaredMethods covers only the object's own class, not inherited methods. The first
        // annotated method with the name wins, so overloads are picked by reflection order.
        val methods = jsInterface.javaClass.declaredMethods
        var aMethod: Method? = null
        for (innerM in methods) {
            if (innerM.name == method && innerM.isAnnotationPresent(JavascriptInterface::class.java)) {
                aMethod = innerM
                break
            }
        }
        if (aMethod != null) {
            val cls = aMethod.parameterTypes
            val args: MutableList<Any?> = ArrayList()
            // Only JSONObject and CompletionHandler parameters get an argument. Any other
            // parameter type leaves the list shorter than the signature, so invoke throws and the
            // call yields "error".
            for (i in cls.indices) {
                if (cls[i] == JSONObject::class.java) {
                    args.add(argsCollection)
                } else if (CompletionHandler::class.java.isAssignableFrom(cls[i])) {
                    args.add(object : CompletionHandler {
                        // complete(...) sends the final value and deletes the JS callback.
                        // setProgressData sends an interim value and keeps the callback, turning
                        // null into "".
                        override fun complete(retValue: String) {
                            completeRet(retValue, true)
                        }

                        override fun complete() {
                            completeRet("", true)
                        }

                        override fun setProgressData(value: Any?) {
                            completeRet(value?.toString() ?: "", false)
                        }

                        private fun completeRet(retValue: String, complete: Boolean) {
                            callResult(retValue, callID, complete)
                        }
                    })
                }
            }
            var ret: String? = null
            try {
                val value = aMethod.invoke(jsInterface, *args.toTypedArray<Any?>())
                // A String return is passed back as it is. Any other result, including void or
                // null, becomes the fixed success text, so a found method always counts as
                // handled.
                if (value is String) {
                    ret = value
                }
                if (ret == null) {
                    ret = "调用成功"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ret = "error"
            }
            return ret
        }
        return null
    }

    //原生将执行结果通过回调函数返回给webview,结果经过URL编码,在js中解码
    fun callResult(retValue: String, callID: String?, complete: Boolean) {
        if (callID == null || !callbackNamePattern.matches(callID)) {
            return
        }
        try {
            // URLEncoder writes a space as '+', which decodeURIComponent would keep, so '+' is
            // changed to %20. For example "a b" becomes "a+b", then "a%20b", giving
            // cb(decodeURIComponent("a%20b"));. Quotes are percent-encoded too, so the value stays
            // inside the string literal.
            var s = String.format(
                "%s(decodeURIComponent(\"%s\"));", callID,
                URLEncoder.encode(retValue, "UTF-8").replace("+", "%20")
            )
            // A final result deletes the global callback so it fires only once. Progress results
            // leave it in place for more calls.
            if (complete) {
                s += "delete window.$callID"
            }
            // callJs posts the script, so results can be sent from the thread the target method or
            // its handler runs on.
            callJs(s)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 提供给native使用,同一个类的JsObject对象只会注入一个实例.
     *
     * @param obj            注入的JsObject对象
     */
    fun addJavascriptInterface(obj: Any) {
        val jsInterface = obj.javaClass.name
        var other: Any? = null
        // Objects are matched by class name. If an instance of the same class is already
        // registered, obj is ignored and the first instance stays.
        for (o in javaScriptNamespaceInterfaces) {
            if (o.javaClass.name == jsInterface) {
                other = o
                break
            }
        }
        if (other == null) { //保存类的对象,这里只会存在一个实例
            javaScriptNamespaceInterfaces.add(0, obj)
        }
    }

    /**
     * 提供给native使用,用于删除注入的JsObject对象
     *
     * @param obj object
     */
    fun removeJavascriptObject(obj: Any) {
        val jsInterface = obj.javaClass.name
        var other: Any? = null
        // This removes whichever registered instance has obj's class name, which may be a
        // different instance from obj.
        for (o in javaScriptNamespaceInterfaces) {
            if (o.javaClass.name == jsInterface) {
                other = o
                break
            }
        }
        if (other != null) {
            javaScriptNamespaceInterfaces.remove(other)
        }
    }

}
