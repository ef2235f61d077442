package com.belrovex.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.belrovex.web.dsbridge.IEnhancedWebViewInterface
import com.belrovex.web.kit.WebViewUtils
import com.belrovex.web.listener.FileChooserCallback
import com.belrovex.web.listener.WebLoadListener
import java.util.UUID

/**
 * 增强版WebView
 * 继承自WebView并实现了IEnhancedWebViewInterface接口
 *
 * 核心功能：
 * 1. 支持JS调用原生方法（jsBridge注入js交互框架 DSBridge）
 * 2. 支持原生调用JS方法（executeJavaScript）
 */
class XXWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), IEnhancedWebViewInterface {

    // ========== 内部状态管理 ==========
    /**
     * JS桥接助手 - 负责与JavaScript进行通信
     * 内部管理：JS调用原生方法、原生调用JS方法
     */
    var jsBridge: JsBridge? = null
        private set

    /**
     * Web加载监听器 - 用于监听页面加载状态变化
     * 内部状态：页面是否开始/完成加载、加载进度等
     */
    var webLoadListener: WebLoadListener? = null
        private set

    /**
     * WebViewClient - 负责页面导航控制
     * 内部状态：是否允许加载特定URL、是否拦截请求等
     */
    private var XXWebViewClient: XXWebViewClient? = null

    /**
     * WebChromeClient - 负责页面视觉和交互
     * 内部状态：文件选择回调等
     */
    private var dsBridgeWebChromeClient: DSBridgeWebChromeClient? = null

    /**
     * 文件选择回调处理器 - 复用 FileChooserCallback 接口
     * 确保 WebView 内的 input type="file" 能正常工作
     */
    private var fileChooserCallback: FileChooserCallback? = null

    /**
     * WebView特定ID，用于唯一标识
     * 使用UUID生成，确保每个WebView实例都有唯一标识
     */
    val webNotifyId = UUID.randomUUID().toString()

    /**
     * WebView是否可以接收通知 - 为 false 时 executeJavaScript 不执行
     */
    var canNotify: Boolean = true

    /**
     * 初始化方法
     * 配置WebView的基本参数并注册JS交互能力
     */
    init {
        // 应用默认 WebView 配置
        WebViewConfig.applyDefaultConfig(this)

        // 设置焦点
        isFocusable = true
        // Focusable in touch mode lets page inputs take focus and show the soft keyboard.
        isFocusableInTouchMode = true

        // 初始化自定义的WebViewClient，用于处理页面导航和加载状态
        XXWebViewClient = XXWebViewClient(context,null)
        // These clients start with no listener. setWebLoadListener and setFileChooserCallback
        // replace them.
        setWebViewClient(XXWebViewClient!!)

        // 初始化自定义的WebChromeClient，用于处理页面视觉
        dsBridgeWebChromeClient = DSBridgeWebChromeClient(this, null, null)
        setWebChromeClient(dsBridgeWebChromeClient!!)

        // 初始化jsBridge，注入JavaScript交互能力
        jsBridge = JsBridge.inject(this)
        // 注入 dsBridge 兼容层
        injectDSBridgeJavaScript()
    }

    /**
     * 注入 DSBridge 兼容桥
     * 通过 JS 定义 window.dsBridge，调用经由 prompt 传给原生
     */
    fun injectDSBridgeJavaScript() {
        // Each JS call becomes prompt(window._dswk + method, jsonArgs). A function argument is
        // kept on window as "dscb" plus a counter, and that name is sent as _dscbstub. The ||
        // guards keep earlier definitions, so repeated injection is harmless.
        val dsBridgeJs =
            "window._dswk='__androidx_bridge__';" +
                "window._dsbridge=window._dsbridge||function(b,a){return prompt(window._dswk+b,a||'{}');};" +
                "window.getJsBridge=window.getJsBridge||function(){" +
                "window._dsf=window._dsf||{};" +
                "return{" +
                "call:function(b,a,c){" +
                "\"function\"==typeof a&&(c=a,a={});" +
                "if(\"function\"==typeof c){" +
                "window.dscb=window.dscb||0;" +
                "var d=\"dscb\"+window.dscb++;" +
                "window[d]=c;" +
                "a._dscbstub=d" +
                "}" +
                "a=JSON.stringify(a||{});" +
                "return window._dswk?prompt(window._dswk+b,a):\"function\"==typeof window._dsbridge?window._dsbridge(b,a):window._dsbridge.call(b,a)" +
                "}," +
                "register:function(b,a){" +
                "\"object\"==typeof b?Object.assign(window._dsf,b):window._dsf[b]=a" +
                "}" +
                "}" +
                "};" +
                "window.dsBridge=window.getJsBridge();"
        jsBridge?.callJs(dsBridgeJs, null)
    }

    /**
     * 设置Web加载监听器
     *
     * 作用：
     * 1. 监听页面加载状态（开始、完成、进度、错误等）
     * 2. 获取页面信息（标题、URL等）
     * 3. 处理页面异常情况
     *
     * 内部状态更新：
     * - 创建新的WebViewClient实例，确保事件能正确分发
     * - 创建新的WebChromeClient实例，确保视觉效果能正确应用
     *
     * @param listener 加载监听器，用于接收页面加载状态变化通知
     */
    fun setWebLoadListener(listener: WebLoadListener?) {
        // 保存监听器到内部状态，用于后续事件分发
        this.webLoadListener = listener

        // 创建新的WebViewClient实例，确保事件能正确分发到监听器
        XXWebViewClient = XXWebViewClient(context,listener)
        // The listener lives inside the client, so the client is replaced. Both setters rebuild
        // the chrome client with the other's last value, so they can be called in either order.
        setWebViewClient(XXWebViewClient!!)
        // 创建新的WebChromeClient实例，确保视觉效果能正确应用
        // 将 fileChooserCallback 一起传递，确保文件选择功能在重建 client 后仍然生效
        dsBridgeWebChromeClient = DSBridgeWebChromeClient(this, listener, fileChooserCallback)
        setWebChromeClient(dsBridgeWebChromeClient!!)
    }

    /**
     * 设置文件选择回调处理器
     *
     * 作用：
     * - 确保 WebView 内的 input[type=file] 能正常选择文件
     * - 重建 DSBridgeWebChromeClient，并保留当前的加载监听器
     *
     * @param callback 文件选择回调接口实现
     */
    fun setFileChooserCallback(callback: FileChooserCallback?) {
        this.fileChooserCallback = callback
        // 重建 DSBridgeWebChromeClient，统一管理文件选择回调
        dsBridgeWebChromeClient = DSBridgeWebChromeClient(this, this.webLoadListener, callback)
        // The load listener is carried over so replacing the chrome client keeps page events.
        setWebChromeClient(dsBridgeWebChromeClient!!)
    }

    /**
     * 原生调用JS方法
     *
     * 作用：从原生代码执行JavaScript代码，实现原生到Web的通信
     *
     * 使用场景：
     * - 向网页传递数据
     * - 触发网页中的函数
     * - 更新网页上的UI元素
     *
     * @param script JavaScript代码字符串（如"alert('Hello from Android')"）
     * @param callback 执行完成的回调，参数为执行结果（可选）
     */
    fun executeJavaScript(script: String, callback: ((String) -> Unit)? = null) {
        // 检查是否允许通知网页
        if (!canNotify) {
            // The script is dropped when canNotify is false. The callback is then never called.
            return
        }

        // 使用jsBridge执行JavaScript代码
        jsBridge?.callJs(script, callback)
    }

    /**
     * 安全地加载URL，空地址直接忽略。
     */
    fun safeLoadUrl(url: String?) {
        // Null and empty urls are ignored.
        if (url.isNullOrEmpty()) return
        WebViewUtils.loadUrl(this, url, true)
    }

    /**
     * 安全地执行返回操作。
     * 只有确实有可返回的历史记录时才执行back()。
     *
     * @return true 如果执行了返回操作，false 如果没有可返回的历史记录
     */
    fun goBackSafely(): Boolean {
        return if (canGoBack()) {
            goBack()
            true
        } else {
            false
        }
    }

    /**
     * 清理WebView资源
     *
     * 作用：
     * 1. 释放WebView占用的系统资源
     * 2. 避免内存泄漏
     * 3. 完全销毁WebView，不可重用
     *
     * 注意：调用此方法后，WebView实例将不可再使用
     */
    fun release() {
        // stopLoading and cleanup run before destroy. After destroy this view must not be used.
        stopLoading()           // 停止加载
        clearHistory()          // 清除历史记录
        clearCache(true)        // 清除缓存
        clearFormData()         // 清除表单数据
        removeAllViews()        // 移除所有子视图
        destroy()               // 销毁WebView
    }

    /**
     * 暂停WebView
     *
     * 作用：调用网页中的 onPause() 通知网页进入暂停状态
     */
    fun pause() {
        // 通过JavaScript调用通知网页
        WebViewUtils.evaluateJavascript(this, "javascript:onPause()")
    }

    /**
     * 恢复WebView
     *
     * 作用：调用网页中的 onResume() 通知网页恢复
     */
    fun resume() {
        // 通过JavaScript调用通知网页
        WebViewUtils.evaluateJavascript(this, "javascript:onResume()")
    }

    /**
     * 更新通知状态
     *
     * 作用：只有传入的 id 与本 WebView 的 webNotifyId 相同时才允许通知
     *
     * @param id 当前允许通知的 WebView 标识
     */
    fun updateNotifyStatus(id: String) {
        // 通过比较webNotifyId来确定是否启用通知
        canNotify = (webNotifyId == id)
    }

    /**
     * 处理URL加载
     *
     * 作用：重写URL加载方法，添加额外的处理逻辑
     *
     * @param url 要加载的URL地址
     */
    override fun loadUrl(url: String) {
        // 调用父类方法执行实际的URL加载
        super.loadUrl(url)

        // 每次主动触发加载后补注入 DSBridge 脚本
        post {
            // post runs the injection after super.loadUrl returns, on a later UI-thread turn.
            injectDSBridgeJavaScript()
        }
    }

    /**
     * 设置是否由 WebView 接管返回键
     *
     * @param enable 是否启用返回键处理
     */
    override fun enableOnBackPressed(enable: Boolean) {
        // Only stores the flag. goBackSafely does not read it.
        takeOverBackPressed = enable
    }

    /**
     * 是否由 WebView 接管返回键
     */
    var takeOverBackPressed: Boolean = false

    /**
     * 设置是否启用 Resume 和 Pause 回调
     *
     * @param enable 是否启用自定义Resume和Pause回调
     */
    override fun enableOnResumeOnPause(enable: Boolean) {
        callbackWhenResumAndPause = enable
    }

    /**
     * 是否启用 Resume 和 Pause 回调
     */
    var callbackWhenResumAndPause: Boolean = false


    /**
     * 添加JavaScript接口（空实现）
     *
     * @param obj JavaScript接口对象
     */
    fun addJavascriptInterface(obj: Any) {
    }

    /**
     * 移除JavaScript接口（空实现）
     *
     * @param obj JavaScript接口对象
     */
    fun removeJavascriptObject(obj: Any) {
    }
}
