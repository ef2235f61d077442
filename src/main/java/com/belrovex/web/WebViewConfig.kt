/*
 * Holds reusable WebView setting presets. applyDefaultConfig sets a broad baseline: JavaScript,
 * storage, file and content access, zoom, wide viewport, a hardware layer and third-party cookies.
 * The performance and secure presets each call it first and then overwrite a few fields, so their
 * values take precedence. setUserAgent either appends to or replaces the current user agent.
 */
package com.belrovex.web

import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * 增强的WebView配置工具类
 */
object WebViewConfig {
    
    /**
     * 应用默认配置到WebView
     */
    fun applyDefaultConfig(webView: WebView) {
        webView.settings.apply {
            // 基础功能
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            
            // 设置数据库路径
            val dir = webView.context.getDir("database", Context.MODE_PRIVATE)
            // getDir creates this app-private directory if it does not exist yet.
            databasePath = dir.path
            
            // 缓存设置
            cacheMode = WebSettings.LOAD_DEFAULT
            
            // 文件访问
            allowFileAccess = true
            allowContentAccess = true
            
            // 混合内容 (HTTP和HTTPS)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            
            // 缩放设置
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            
            // 视图设置
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            
            // 字体大小
            textZoom = 100
            
            // 图片加载
            blockNetworkImage = false
            loadsImagesAutomatically = true
            
            // 定位
            setGeolocationEnabled(true)
            
            // 其他
            setSupportMultipleWindows(false)
            // Scripts may call window.open without a user gesture. Because multiple windows are
            // turned off above, such requests load in this same WebView.
            javaScriptCanOpenWindowsAutomatically = true
            allowUniversalAccessFromFileURLs = false
            
            // 表单与密码
            setSavePassword(false)
            setSaveFormData(false)
        }
        
        // 硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        
        // 滚动条
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = true
        
        // Cookie设置
        val cookieManager = CookieManager.getInstance()
        // Third-party cookie acceptance is set for this WebView only, through the shared
        // CookieManager.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }
    
    /**
     * 优化性能的配置
     */
    fun applyHighPerformanceConfig(webView: WebView) {
        // The baseline is applied first so the overrides below replace its values.
        applyDefaultConfig(webView)
        
        webView.settings.apply {
            // 阻止网络图片加载以提升性能
            blockNetworkImage = true
            
            // 使用缓存
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        
        // This replaces the hardware layer set by the default config.
        webView.setLayerType(View.LAYER_TYPE_NONE, null)
    }
    
    /**
     * 安全模式配置
     */
    fun applySecureConfig(webView: WebView) {
        // This undoes the default config's file, content and mixed-content allowances.
        // allowFileAccessFromFileURLs is set only here.
        applyDefaultConfig(webView)
        
        webView.settings.apply {
            // 禁用文件访问
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            
            // 禁用混合内容
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }
    
    /**
     * 设置自定义User-Agent
     */
    fun setUserAgent(webView: WebView, customUA: String, append: Boolean = true) {
        webView.settings.apply {
            // With append, the custom string follows the current one after a space. For example
            // customUA "X/1" gives "<current UA> X/1", and calling twice adds it twice.
            userAgentString = if (append) {
                "$userAgentString $customUA"
            } else {
                customUA
            }
        }
    }
    
    /**
     * 调试模式开关
     */
    var isDebug = false
    
}
