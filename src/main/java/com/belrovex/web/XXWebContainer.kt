/*
 * A RelativeLayout that creates its XXWebView only on first use and shows a horizontal progress
 * bar driven by the WebView's load events. getWebView or loadUrl triggers creation, which adds the
 * WebView and a full-size FrameLayout on top of it and attaches the load listener. Until then,
 * goBack, pause, resume and release find no WebView and do nothing.
 */
package com.belrovex.web

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.calvovik.hkuj.R
import com.belrovex.web.kit.WebViewUtils
import com.belrovex.web.listener.WebLoadListener

/**
 * 增强的WebView容器，包含错误处理和加载状态
 */
class XXWebContainer @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(mContext, attrs, defStyleAttr) {
    
    /**
     * Stays null until ensureWebViewInitialized runs.
     */
    private var webView: XXWebView? = null
    /**
     * Guards against adding the child views and listener more than once.
     */
    private var isWebViewInitialized = false
    private var adContainer: FrameLayout? = null
    private var errorView: View? = null
    private var progressBar: ProgressBar? = null
    private var showProgressBar = true
    
    init {
        // Keeps the container itself out of focus handling.
        isFocusable = false
        isFocusableInTouchMode = false
    }
    
    /**
     * 延迟初始化WebView
     */
    private fun ensureWebViewInitialized() {
        if (isWebViewInitialized) return
        
        // The WebView is created here rather than in the constructor, so its cost is paid only
        // when first needed.
        webView = XXWebView(mContext).apply {
            id = R.id.enhanced_web_view
        }
        val webParams = LayoutParams(
            LayoutParams.MATCH_PARENT, 
            LayoutParams.MATCH_PARENT
        )
        addView(webView, webParams)
        
        // 广告容器
        adContainer = FrameLayout(mContext).apply {
            id = R.id.enhanced_ad_container
        }
        val adParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // It is added after the WebView at full size, so in this RelativeLayout it is drawn on top
        // of the page.
        addView(adContainer, adParams)
        
        // 设置WebView监听
        setupWebViewListener()
        
        isWebViewInitialized = true
    }
    
    /**
     * 设置WebView监听
     */
    private fun setupWebViewListener() {
        webView?.setWebLoadListener(object : WebLoadListener {
            override fun onPageStarted(url: String?) {
                // A new page shows the bar and clears any error view. A finished page hides the
                // bar.
                showProgress()
                hideErrorView()
            }
            
            override fun onPageFinished() {
                hideProgress()
                hideErrorView()
            }
            
            override fun onProgressChanged(progress: Int) {
                updateProgress(progress)
            }
            
            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
                // Load errors are passed on to showErrorView with their code and description.
                showErrorView(errorCode, description)
            }
            
            override fun onReceivedTitle(title: String?) {
                // 可以更新标题
            }
        })
    }
    
    /**
     * 获取WebView
     */
    fun getWebView(): XXWebView? {
        // Calling this creates the WebView if needed, so it never returns null for lack of
        // initialization.
        ensureWebViewInitialized()
        return webView
    }
    
    /**
     * 加载URL
     */
    fun loadUrl(url: String?) {
        ensureWebViewInitialized()
        webView?.safeLoadUrl(url)
    }
    
    /**
     * 设置进度条显示
     */
    fun setShowProgressBar(show: Boolean) {
        showProgressBar = show
        // Turning the bar off hides it immediately. Turning it back on has no effect until the
        // next page start.
        if (!show) {
            progressBar?.visibility = View.GONE
        }
    }
    
    /**
     * 显示加载进度
     */
    private fun showProgress() {
        if (!showProgressBar) return
        
        if (progressBar == null) {
            // The bar is created on the first page start. It is 8 pixels tall, and its 0–100 range
            // matches the WebView's progress percentage. It is added last, so it draws above the
            // WebView and the ad container.
            progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 8)
                max = 100
                progress = 0
            }
            addView(progressBar)
        }
        
        progressBar?.visibility = View.VISIBLE
    }
    
    /**
     * 更新进度
     */
    private fun updateProgress(progress: Int) {
        // Does nothing if the bar was never created, for example when showProgressBar is false.
        progressBar?.progress = progress
    }
    
    /**
     * 隐藏进度
     */
    private fun hideProgress() {
        progressBar?.visibility = View.GONE
    }
    
    /**
     * 显示错误视图
     */

    private fun showErrorView(errorCode: Int, description: String?) {
        // 可以创建自定义错误视图
    }
    
    /**
     * 隐藏错误视图
     */
    private fun hideErrorView() {
        errorView?.visibility = View.GONE
    }
    
    /**
     * 处理返回键
     */
    fun goBack(): Boolean {
        return when {
            // When the page takes over the back key, its onBackPressed() is called and the press
            // counts as consumed, whatever the script does. Otherwise the result of goBackSafely
            // is returned. With no WebView yet, the result is false.
            webView?.takeOverBackPressed == true -> {
                WebViewUtils.evaluateJavascript(webView, "javascript:onBackPressed()")
                true
            }
            webView != null -> webView?.goBackSafely() ?: false
            else -> false
        }
    }
    
    /**
     * 销毁WebView
     */
    fun release() {
        // Forwards to the WebView, and does nothing if it was never created.
        webView?.release()
    }

    /**
     * 暂停
     */
    fun pause() {
        webView?.pause()
    }
    /**
     * 恢复
     */
    fun resume() {
        webView?.resume()
    }

}
