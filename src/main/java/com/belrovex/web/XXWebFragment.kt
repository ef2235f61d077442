/*
 * Hosts a web container inside a Fragment. Arguments carry a URL and a title into onCreate.
 * onCreateView builds the container, and onViewCreated wires the listeners and then loads the URL
 * when it is not empty. Page events from the WebView pass through a wrapper listener: it records
 * the title, calls the container's own listener first, then the externally set one. File chooser
 * requests are stored and handed to a helper, whose picked results come back through
 * onActivityResult. onDestroyView releases the container and the helper, so these view-scoped
 * fields are null until the next onCreateView.
 */
package com.belrovex.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.belrovex.web.listener.FileChooserCallback
import com.belrovex.web.listener.WebLoadListener

/**
 * Web 通用 Fragment
 *
 * - 负责 WebView 生命周期容器
 * - 支持 URL 加载、标题回传、文件选择等
 */
class XXWebFragment : Fragment() {

    /**
     * 加载的URL
     */
    private var url: String? = null

    /**
     * 页面标题（从 WebView title 回传）
     */
    var pageTitle: String? = null
        /**
         * Starts as the ARG_TITLE argument and is then overwritten by each title the page reports,
         * including null.
         */
        private set

    /**
     * 外部监听页面状态变化
     */
    private var webLoadListener: WebLoadListener? = null

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?. so calls
     * outside that window do nothing.
     */
    private var XXWebContainer: XXWebContainer? = null

    // ===== 文件选择相关（内部封装） =====
    private var uploadMsg: ValueCallback<Uri>? = null
    private var uploadMsg5Plus: ValueCallback<Array<Uri>>? = null
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * Created in onCreate and cleared in onDestroyView; onCreateView creates it again when it is
     * null, so a recreated view always has a helper.
     */
    private var fileUploadHelper: FileUploadHelper? = null

    companion object {

        private const val ARG_URL = "arg_url"
        private const val ARG_TITLE = "arg_title"

        @JvmStatic
        fun newInstance(
            url: String = "",
            title: String? = null,
            bundle: Bundle? = null
        ): XXWebFragment {
            val fragment = XXWebFragment()
            // A caller-supplied bundle becomes the arguments itself, and ARG_URL and ARG_TITLE
            // overwrite any entries with those keys; newInstance() with no arguments stores url ""
            // which onViewCreated then skips.
            val args = bundle ?: Bundle()
            args.putString(ARG_URL, url)
            args.putString(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 文件上传工具
        fileUploadHelper = FileUploadHelper(this)

        // Without arguments, url and pageTitle stay null and no page is loaded.
        arguments?.let {
            url = it.getString(ARG_URL)
            pageTitle = it.getString(ARG_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // 创建 WebView 容器
        XXWebContainer = XXWebContainer(requireContext())
        // 文件上传工具（视图重建时重新创建）
        fileUploadHelper = fileUploadHelper ?: FileUploadHelper(this)
        // 设置布局参数为填满父容器
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        XXWebContainer?.layoutParams = layoutParams
        return XXWebContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 配置 WebView
        setupWebView()

        // 加载初始页面
        url?.takeIf { it.isNotEmpty() }?.let {
            // Runs after setupWebView so the listeners and the file chooser are in place before
            // the first page starts.
            XXWebContainer?.loadUrl(it)
        }
    }

    /**
     * 统一初始化 WebView 行为
     */
    private fun setupWebView() {
        // Without a container or WebView nothing is wired, so neither page events nor file chooser
        // requests reach this fragment.
        val webView = XXWebContainer?.getWebView() ?: return
        // The container's own listener (progress bar, error view) keeps getting each event first.
        val containerListener = webView.webLoadListener
        // 页面状态监听
        webView.setWebLoadListener(object : WebLoadListener {

            override fun onPageStarted(url: String?) {
                containerListener?.onPageStarted(url)
                webLoadListener?.onPageStarted(url)
            }

            override fun onPageFinished() {
                containerListener?.onPageFinished()
                webLoadListener?.onPageFinished()
            }

            override fun onProgressChanged(progress: Int) {
                containerListener?.onProgressChanged(progress)
                webLoadListener?.onProgressChanged(progress)
            }

            override fun onReceivedTitle(title: String?) {
                // Set before either listener runs, so a listener that reads pageTitle already sees
                // the new title.
                pageTitle = title
                containerListener?.onReceivedTitle(title)
                webLoadListener?.onReceivedTitle(title)
            }

            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
                containerListener?.onReceivedError(errorCode, description, failingUrl)
                webLoadListener?.onReceivedError(errorCode, description, failingUrl)
            }
        })

        // 文件选择回调
        webView.setFileChooserCallback(object : FileChooserCallback {

            override fun onOpenFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?
            ) {
                // Stored so clearFileChooserCallback can answer it with null when there is no
                // helper.
                this@XXWebFragment.uploadMsg = uploadMsg
                fileUploadHelper?.openFileChooser(uploadMsg, acceptType)
            }

            override fun onShowFileChooser(
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ) {
                this@XXWebFragment.fileChooserParams = fileChooserParams
                // Kept for the same reason as uploadMsg. The helper gets the callback too and, when
                // there is one, is the only side that answers it.
                this@XXWebFragment.uploadMsg5Plus = filePathCallback

                val acceptTypes = fileChooserParams?.acceptTypes
                // True only for MODE_OPEN_MULTIPLE; with null params both acceptTypes and this
                // flag fall back to null and false.
                val isCapture = fileChooserParams?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
                fileUploadHelper?.openFileChooser(isCapture, filePathCallback, acceptTypes)
            }
        })
    }

    /**
     * 处理文件选择回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After onDestroyView the helper is null and the result is dropped.
        fileUploadHelper?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * 清理文件选择回调（避免内存泄漏）
     */
    fun clearFileChooserCallback() {
        // The helper holds the same callbacks and answers only those still pending, so the stored
        // copies are answered with null only when there is no helper. Both are then dropped.
        if (fileUploadHelper != null) {
            fileUploadHelper?.cancelFileUpload()
        } else {
            uploadMsg?.onReceiveValue(null)
            uploadMsg5Plus?.onReceiveValue(null)
        }
        // Cleared in both branches, so a second call finds nothing left to answer.
        uploadMsg = null
        uploadMsg5Plus = null
    }

    /**
     * 主动加载新的 URL
     */
    fun setUrl(url: String?) {
        // Stored even when no container exists, so the next onViewCreated loads it if it is not
        // empty.
        this.url = url
        XXWebContainer?.loadUrl(url)
    }

    /**
     * 设置页面状态监听
     */
    fun setWebLoadListener(listener: WebLoadListener?) {
        // Read on every event by the wrapper built in setupWebView, so a new listener takes effect
        // without rewiring and survives view recreation.
        webLoadListener = listener
    }

    /**
     * 获取内部 WebView
     */
    fun getWebView(): XXWebView? {
        return XXWebContainer?.getWebView()
    }

    /**
     * 处理返回键
     *
     * @return true 表示 WebView 已消费返回事件
     */
    fun onBackPressed(): Boolean {
        // Returns false when there is no container, letting the caller handle back itself.
        return XXWebContainer?.goBack() ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released before the reference is dropped; the helper is released and nulled as well, and
        // onCreateView builds a fresh one.
        XXWebContainer?.release()
        XXWebContainer = null
        
        // 清理文件选择回调
        fileUploadHelper?.release()
        fileUploadHelper = null
    }
}
