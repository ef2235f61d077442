package com.belrovex.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.belrovex.web.listener.FileChooserCallback
import com.belrovex.web.listener.WebLoadListener

/**
 * WebChromeClient基类
 * 把加载进度、页面标题交给 WebLoadListener，把文件选择交给 FileChooserCallback
 */
open class XXWebChromeClient(
    private val webLoadListener: WebLoadListener?,
    private val fileChooserCallback: FileChooserCallback?
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        webLoadListener?.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        webLoadListener?.onReceivedTitle(title)
    }

    /**
     * input type="file"（Android 5.0+）：没有回调时交回 WebView 默认处理
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val callback = fileChooserCallback ?: return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        callback.onShowFileChooser(filePathCallback, fileChooserParams)
        return true
    }
}
