/*
 * Contract for WebView file chooser requests: a multi-Uri result with optional chooser params, or
 * a single Uri.
 */
package com.belrovex.web.listener

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface FileChooserCallback {

    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams? = null)

    fun onOpenFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?)
}
