/*
 * A WebViewClient that routes navigation and reports page lifecycle. Each non-null URL is claimed.
 * handleUrlIntent dials tel links, swallows a fixed set of schemes and hands other non-web schemes
 * to an ACTION_VIEW intent, while http and https URLs, plus any whose intent fails to start, are
 * reloaded through WebViewUtils.loadUrl. When the view is an XXWebView, page start and finish
 * re-inject the bridge script and log a readiness probe before telling the listener. Main-frame
 * errors and legacy errors are forwarded, and SSL errors cancel the load.
 */
package com.belrovex.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.LogUtils
import com.belrovex.web.kit.WebViewUtils
import com.belrovex.web.listener.WebLoadListener
import java.util.Locale

/**
 * 增强版WebViewClient
 * 提供页面导航控制和加载状态监听功能
 * 支持监听页面加载生命周期事件和控制URL加载行为
 */
class XXWebViewClient(
    private val context: Context? = null,
    private val webLoadListener: WebLoadListener? = null
) : WebViewClient() {

    /**
     * URL加载拦截逻辑
     * 关键能力：
     * 1. 判断是否是普通页面地址（http/https）
     * 2. tel 交给系统拨号，sms、mailto 及部分第三方 scheme 直接拦截，其余地址交给系统处理
     * 3. 普通地址通过 WebViewUtils.loadUrl 加载
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.toString()?.let { url ->
            if (handleUrlIntent(url)) return true
            WebViewUtils.loadUrl(view, url, true)
            return true
        }
        return false
    }

    /**
     * 兼容旧版 API 的 URL 拦截回调。
     */
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Same routing as the request-based overload, for callers that still use the string form.
        if (url == null) return false
        if (handleUrlIntent(url)) return true
        WebViewUtils.loadUrl(view, url, true)
        return true
    }


    /**
     * 页面开始加载回调
     *
     * 作用：当页面开始加载时触发，可用于显示加载指示器
     *
     * @param view WebView实例
     * @param url 正在加载的页面URL
     * @param favicon 页面图标
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // 每次页面加载前补注入 DSBridge 脚本
        (view as? XXWebView)?.let { webView ->
            webView.injectDSBridgeJavaScript()
            // Logs the two typeof results joined by '|'; once the injected script has run, that is
            // "object|string".
            webView.evaluateJavascript("typeof window.dsBridge + '|' + typeof window._dswk") { result ->
                LogUtils.d("DSBridgeInject", "onPageStarted jsReady=$result url=$url")
            }
        }
        // 触发监听器回调，通知开发者页面开始加载
        webLoadListener?.onPageStarted(url)
    }

    /**
     * 页面加载完成回调
     *
     * 作用：
     * 1. 页面完全加载后触发
     * 2. 可用于隐藏加载指示器
     * 3. 可执行页面加载完成后的初始化操作
     *
     * 特殊处理：如果图片未加载，会自动开启图片加载
     *
     * @param view WebView实例
     * @param url 加载完成的页面URL
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        (view as? XXWebView)?.let { webView ->
            webView.injectDSBridgeJavaScript()
            webView.evaluateJavascript("typeof window.dsBridge + '|' + typeof window._dswk") { result ->
                LogUtils.d("DSBridgeInject", "onPageFinished jsReady=$result url=$url")
            }
        }

        // 自动开启图片加载功能
        if (view != null && !view.settings.loadsImagesAutomatically) {
            // Only flips the setting when it is off, so a page loaded with images disabled shows
            // them after it finishes.
            view.settings.loadsImagesAutomatically = true
        }

        // 触发监听器回调，通知开发者页面加载完成
        webLoadListener?.onPageFinished()
    }

    /**
     * 兼容旧版 API 的错误回调。
     */
    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // The legacy callback forwards every error without a main-frame check.
        webLoadListener?.onReceivedError(errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Errors for subresources are ignored; a missing error object reports code -1.
        if (request?.isForMainFrame == true) {
            webLoadListener?.onReceivedError(
                error?.errorCode ?: -1,
                error?.description?.toString(),
                request.url?.toString()
            )
        }
    }

    /**
     * No super call and no listener call, so the page simply does not load and onReceivedError is
     * not triggered for it.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // 证书错误时取消加载
        handler?.cancel()
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        errorResponse?.statusCode
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // 保持默认请求拦截行为
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * 判断并处理 URL 与 Intent 的统一入口。
     * - 普通 HTTP/HTTPS 页面返回 false，由 WebView 进行页面加载。
     * - tel 交给系统拨号，返回 true。
     * - sms、mailto 及 tmall、suning、tbopen、openapp.jdmobile 等 scheme 直接拦截，返回 true。
     * - 其他地址交给系统处理，返回是否成功启动。
     */
    private fun handleUrlIntent(url: String): Boolean {
        // Lowercased with Locale.ROOT so matching is case-insensitive in every locale, e.g.
        // "TEL:123" still dials; the unchanged url is what gets parsed.
        val lower = url.lowercase(java.util.Locale.ROOT)

        when {
            lower.startsWith("http://") || lower.startsWith("https://") -> return false

            lower.startsWith("tel:") -> {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startExternalIntent(intent)
                return true
            }

            // These schemes are consumed with no action taken.
            lower.startsWith("sms:") || lower.startsWith("mailto:") ||
                lower.startsWith("tmall:") || lower.startsWith("suning:") ||
                lower.startsWith("tbopen:") || lower.startsWith("openapp.jdmobile://:") -> {
                return true
            }

            else -> {
                // The return value tells the caller whether an app was launched; false leads to
                // loading the URL in the WebView.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                return startExternalIntent(intent)
            }
        }
    }

    private fun startExternalIntent(intent: Intent): Boolean {
        return try {
            // CATEGORY_BROWSABLE and a null component restrict the match to activities that accept
            // links opened from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            // A null or non-Activity context gets FLAG_ACTIVITY_NEW_TASK; with a null context
            // nothing starts, yet the method returns true.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
            true
        } catch (_: Exception) {
            // Any failure to start, such as no matching activity, reports false.
            false
        }
    }
}
