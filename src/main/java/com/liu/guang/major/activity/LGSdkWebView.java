/*
 * Hosts a pull-to-refresh web page inside a layout that switches among a loading view, the page
 * and an error view, and connects the page to the app. After inflation it finds its child views,
 * configures the WebView and registers for bus events. loadUrl then shows the loading view, arms a
 * 30-second timeout and loads the stored URL by POST or GET, optionally adding head JSON. When
 * progress reaches 100, or the timeout runnable or a main-frame error fires, the shared flags
 * mHasError, mIsTimeout and mHadHandleFinishRender decide which view stays visible. Lifecycle
 * calls and back presses are passed to page JavaScript functions, bus events can push messages
 * into the page or trigger a reload, and destroy releases everything; initWebViewInterface must
 * run before loading, or loadUrl returns before requesting anything.
 */
package com.liu.guang.major.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.event.UserIdChangeEvent;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.adcore.web.IWebContainerLift;
import com.liu.guang.adcore.web.IWebLoadListener;
import com.liu.guang.adcore.web.WebChromeClientExt;
import com.liu.guang.adcore.web.WebViewUtils;
import com.liu.guang.adcore.web.event.WebMessageBean;
import com.liu.guang.adcore.web.event.WebMessageEvent;
import com.liu.guang.adcore.web.event.WebNotifyEvent;
import com.liu.guang.base.common.EventBusUtil;
import com.liu.guang.base.common.IBaseWebViewContainer;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.major.view.CommonErrorView;
import com.liu.guang.major.view.CommonPageLoading;
import com.liu.guang.major.view.CommonPullToRefreshWebView;
import com.liu.guang.major.view.ObservableWebView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as the container that the page's JavaScript bridge drives through IBaseWebViewContainer,
 * and as the file chooser callback for WebChromeClientExt, which it passes on to an outside
 * callback.
 */
public class LGSdkWebView extends RelativeLayout
        implements IBaseWebViewContainer, IWebContainerLift,
        WebChromeClientExt.OpenFileChooserCallBack {
    /**
     * Read once from LGSdk when the view is constructed, then passed to WebViewUtils when the
     * WebView is set up.
     */
    protected boolean DEBUG = LGSdk.isDebug();
    protected final String TAG = getClass().getSimpleName();
    /**
     * Milliseconds a load may take to reach 100% progress before the error view is shown: 30 *
     * 1000 = 30000, i.e. 30 seconds.
     */
    protected final long LOAD_TIME_OUT = 30 * 1000;

    protected CommonPullToRefreshWebView mPullToRefreshWebView;
    protected ObservableWebView mContentWebView;
    protected CommonPageLoading mPageLoading;
    protected CommonErrorView mNodataView;
    /**
     * Set by a main-frame error, by a missing network while progress is below 100, or by the
     * timeout. It is read when progress reaches 100, and by reFreshData to choose between a full
     * reload and a JavaScript refresh.
     */
    protected boolean mHasError = false;
    /**
     * Set only by the timeout runnable, so that a late 100% progress leaves the error view in
     * place. It is cleared by that progress callback or by the next loadUrl.
     */
    protected boolean mIsTimeout = false;
    protected boolean mLoadSuccess = false;
    protected LGSdkWebInterface mWebAppInterface;
    protected Handler mHandler;
    protected Runnable mTimeoutRunnable;
    /**
     * When true, the adHead and phead JSON values are added to loads; postWebUrl and loadWebUrl
     * set it.
     */
    protected boolean mWithHead = true;
    /**
     * The URL most recently given to postWebUrl or loadWebUrl. loadUrl always loads this URL, and
     * in-page navigations compare their host with it.
     */
    protected String mUrl;
    private String mPostData;
    /**
     * Chooses between posting the merged JSON as the request body and a GET whose headers carry
     * the head values.
     */
    private boolean mUsePost = true;
    private ILoadListener mILoadListener;
    private OnRefreshProxyListener mOnRefreshProxyListener;
    private WebChromeClientExt.OpenFileChooserCallBack mOpenFileChooserCallBack;
    private IWebLoadListener mWebLoadListener;
    /**
     * Makes the 100% handling run once per load even if the WebView reports 100 more than once;
     * each load start and onPageStarted reset it.
     */
    private boolean mHadHandleFinishRender = false;
    private ViewGroup mFlAdContainer;
    /**
     * When true, back presses go to the page's onBackPressed() instead of the host.
     */
    private boolean takeOverBackPressed;
    /**
     * When true, the page's onResume() and onPause() JavaScript functions are called from the
     * matching lifecycle methods.
     */
    protected boolean callbackWhenResumAndPause = true;
    /**
     * When true, a login user-id change reloads the page.
     */
    protected boolean whenLoginReloadPage;
    private boolean mHadUploadResponse = false;
    private boolean mHadUploadFinishEvent = false;
    /**
     * Whether this instance forwards WebMessageEvents to its page; it stays true until a
     * WebNotifyEvent carries a flag that differs from this bridge's flag.
     */
    private boolean mOnNotify = true;
    private long mStartLoadTime;

    public LGSdkWebView(Context context) {
        super(context);
    }

    public LGSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views are looked up here rather than in a constructor because they only exist after
     * inflation, so a view built without inflating its layout never gets these fields set.
     * Registering first lets bus events arrive at any time after this point; destroy undoes the
     * registration.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EventBusUtil.register(this);
        initView();
        initData();
    }

    private void initData() {
        initHandler();
        initTimeoutRunable();
    }

    private void initHandler() {
        // Bound to the main looper, so the timeout runnable changes views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    protected void initView() {
        mNodataView = findViewById(R.id.no_data_view);
        // The retry button starts a full load of mUrl again, with the loading view and a new
        // timeout.
        mNodataView.setRefrshBtClickListner(view -> {
            loadUrl();
        });
        mPageLoading = findViewById(R.id.page_loading);
        mPullToRefreshWebView = findViewById(R.id.share_order_webView);
        //禁用加载更多
        mPullToRefreshWebView.setEnableLoadMore(false);
        //默认禁用刷新功能
        enablePullToRefresh(false);
        // Returned by getBannerContainer.
        mFlAdContainer = (ViewGroup) findViewById(R.id.fl_ad_container);
        initWebView();
    }

    protected void initWebView() {
        // The WebView is the refreshable child of the pull-to-refresh wrapper; the completion
        // logic shows or hides the WebView and the wrapper separately.
        mContentWebView = (ObservableWebView)mPullToRefreshWebView.getRefreshableView();
        mContentWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebViewUtils.setFullFunctionForWebView(getContext(), mContentWebView, DEBUG);
        mContentWebView.setWebChromeClient(new WebChromeClientExt(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebLoadListener != null) {
                    mWebLoadListener.onReceivedTitle(title);
                }
            }

            // Drives the end of a load. Below 100 it only marks an error when the network is down.
            // The first 100 of a load notifies the load listener and ends any refresh. Then,
            // unless the timeout already fired, it shows either the error view (clearing
            // mHasError) or the page, cancels the timeout and reports completion. Example: the
            // timeout fires at 30 s and progress then reaches 100; mIsTimeout is cleared and the
            // method returns, so the error view stays and onProgressChanged is not reported for
            // that call.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!mHadHandleFinishRender && (newProgress >= 100)) {
                    if (mILoadListener != null) {
                        mILoadListener.onLoaded();
                    }
                    onRefreshComplete();
                    if (mIsTimeout) {
                        mIsTimeout = false;
                        return;
                    }
                    mHadHandleFinishRender = true;
                    if (mHasError) {
                        showNoDataView();
                        hideLoadingPage();
                        hideContentView();
                        hideRefreshWebView();
                        mHasError = false;
                    } else {
                        mLoadSuccess = true;
                        hideLoadingPage();
                        hideNoDataView();
                        showContentView();
                        showRefreshWebView();
                    }
                    // Cancelling here keeps the pending timeout from replacing a page that is
                    // already shown with the error view.
                    if(mHandler != null && mTimeoutRunnable != null) {
                        mHandler.removeCallbacks(mTimeoutRunnable);
                    }
                    if (mWebLoadListener != null) {
                        mWebLoadListener.onComplete();
                    }
                } else {
                    if (!Machine.isNetworkOK(getContext())) {
                        mHasError = true;
                    }
                }
                if (mWebLoadListener != null) {
                    mWebLoadListener.onProgressChanged(newProgress);
                }

            }
        });
        mContentWebView.setWebViewClient(new WebViewClient() {
            // Each in-page navigation that WebViewUtils.handleUrlIntent does not handle is loaded
            // again by this code, and true is returned, so the WebView never follows a link on its
            // own. Unlike loadUrl, this path does not show the loading view or arm the timeout.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebViewUtils.handleUrlIntent(getContext(), url)) {
                    return true;
                }
                mLoadSuccess = false;
                mHasError = false;
                try {
                    JSONObject jObject = new JSONObject();
                    Map<String, String> loadMap = new HashMap<>();
                    // Head values are added only when the target host matches the host of mUrl, so
                    // links to other hosts load without them; the mPostData keys below are merged
                    // either way.
                    if (mWithHead && isSameHostAsFirstUrl(url)) {
                        JSONObject pheadJson =
                                NetSeverUtils.getPheadJson(getContext());
                        jObject.put("adHead", pheadJson);
                        loadMap.put("adHead", pheadJson.toString());
                        jObject.put("phead", LGSdk.getRequestHeader());
                        loadMap.put("phead", LGSdk.getRequestHeader().toString());
                    }

                    // mPostData must be a JSON object string. Its keys are merged after adHead and
                    // phead, so a key with the same name replaces them. If parsing fails, the
                    // catch loads the URL plainly.
                    if (mPostData != null && !TextUtils
                            .isEmpty(mPostData)) {
                        JSONObject pJsonData = new JSONObject(mPostData);
                        Iterator<String> keys = pJsonData.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            jObject.put(key, pJsonData.get(key));
                        }
                    }
                    // mUsePost keeps the mode of the last postWebUrl or loadWebUrl call, so the
                    // links on a page loaded by POST are posted too.
                    if (mUsePost) {
                        WebViewUtils.postUrlData(view, url, jObject);
                    } else {
                        String data = jObject.toString();
                        // In GET mode only adHead and phead are sent, as request headers; keys
                        // from the post data change jObject but never loadMap. The object is "{}"
                        // only when no head was added and mPostData is empty.
                        if (TextUtils.isEmpty(data) || data.equals("{}")) {
                            view.loadUrl(url);
                        } else {
                            view.loadUrl(url, loadMap);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "shouldOverrideUrlLoading error=" + e);
                    view.loadUrl(url);
                }
                // These per-load flags are reset after the load call returns; WebView loads
                // asynchronously, and onPageStarted resets mHadHandleFinishRender again.
                mHadUploadResponse = false;
                mHadUploadFinishEvent = false;
                mHadHandleFinishRender = false;
                mStartLoadTime = System.currentTimeMillis();
                if (mWebLoadListener != null) {
                    mWebLoadListener.onStartInnerJump(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears the result flags at each main-frame page start, so a navigation that does
                // not go through this class still gets a fresh outcome.
                mHasError = false;
                mLoadSuccess = false;
                mHadHandleFinishRender = false;
                LogUtils.logi(TAG, "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a broken image or script on a loaded page
                // does not bring up the error view; the flag takes effect when progress reaches
                // 100.
                if (request.isForMainFrame()) {
                    mHasError = true;
                    LogUtils.logi(TAG, "onReceivedError=");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so the page does not load; this
                // method sets no error flag itself.
                handler.cancel();
            }
        });
        // Installs whatever scroll callback was stored before inflation; it is null unless
        // setOnScrollChangedCallback ran earlier.
        mContentWebView.setOnScrollChangedCallback(mOnScrollChangedCallback);

        // A pull gesture only acts while the WebView exists; it never runs after destroy has
        // cleared the WebView.
        mPullToRefreshWebView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mContentWebView != null) {
                    reFreshData();
                }
            }
        });
    }


    /**
     * After a failed or timed-out load, a pull reloads mUrl from scratch; otherwise the page's own
     * JavaScript refresh() is called.
     */
    public void reFreshData() {
        if (mContentWebView != null) {
            if (mHasError) {
                loadUrl();
            } else {
                WebViewUtils.evaluateJavascript(mContentWebView, "javascript:refresh()");
            }
        }
    }

    protected JSONObject getPostData() {
        return null;
    }

    /**
     * Compares hosts without regard to letter case, ignoring scheme, port and path. An empty
     * string gives false, and so does a URL with no host part, because
     * baseHost.equalsIgnoreCase(null) is false.
     */
    private boolean isSameHostAsFirstUrl(String url) {
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        String baseHost = Uri.parse(mUrl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }
    public void setOnRefreshProxyListener(OnRefreshProxyListener onRefreshProxyListener) {
        this.mOnRefreshProxyListener = onRefreshProxyListener;
    }

    /**
     * Passes this page's unique flag to WebViewUtils.sendWebNotifyEvent with code 0, the code that
     * onWebNotifyEvent acts on. It then calls the page's onResume() when enabled.
     */
    @Override
    public void onResume() {
        if (mWebAppInterface != null) {
            WebViewUtils.sendWebNotifyEvent(0, mWebAppInterface.getUniqueFlag());
        }
        if (callbackWhenResumAndPause) {
            WebViewUtils.evaluateJavascript(mContentWebView, "javascript:onResume()");
        }
    };

    @Override
    public void onPause() {
        if (callbackWhenResumAndPause) {
            WebViewUtils.evaluateJavascript(mContentWebView, "javascript:onPause()");
        }
    }

    @Override
    public boolean onBackPress() {
        //如果需要回调，先设置enableOnBackPressed，判断是否要拦截back事件
        if (takeOverBackPressed) {
            WebViewUtils.evaluateJavascript(mContentWebView, "javascript:onBackPressed()");
            return true;
        }
        return takeOverBackPressed;
    }

    public WebView getWebView() {
        return mContentWebView;
    }

    public String getFirstUrl() {
        return mUrl;
    }

    public void setLoadListener(ILoadListener loadWebView) {
        this.mILoadListener = loadWebView;
    }

    /**
     * Must run after inflation and before any load, because loadUrl returns early while
     * mWebAppInterface is null.
     */
    public void initWebViewInterface() {
        initWebViewInterface(null);
    }

    /**
     * When a container is passed in, the bridge reports its calls to that object instead of to
     * this view.
     */
    public void initWebViewInterface(IBaseWebViewContainer webViewContainer) {
        if(mContentWebView == null) {
            return;
        }
        if (webViewContainer == null) {
            mWebAppInterface = new LGSdkWebInterface(getContext(), mContentWebView, this);
        } else {
            mWebAppInterface = new LGSdkWebInterface(getContext(), mContentWebView, webViewContainer);
        }
        mContentWebView.setJavascriptInterface(mWebAppInterface);
    }

    public void addJavascriptInterface(Object obj) {
        mContentWebView.addJavascriptInterface(obj);
    }

    //加载超时后显示错误页
    protected void initTimeoutRunable() {
        // Created once and reused: loadUrl removes any pending copy before posting it again, so at
        // most one timeout is pending at a time.
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // mIsTimeout tells the later 100% progress not to replace this error view.
                mIsTimeout = true;
                mHasError = true;
                if(mPullToRefreshWebView != null) {
                    mPullToRefreshWebView.onRefreshComplete();
                }
                hideContentView();
                hideLoadingPage();
                showNoDataView();
            }
        };
    }


    /**
     * postData is stored and merged into the body of every later load, including in-page
     * navigations, until another postWebUrl call replaces it.
     */
    public void postWebUrl(String url, String postData, boolean addHead) {
        this.mUrl = url;
        mUsePost = true;
        this.mWithHead = addHead;
        this.mPostData = postData;
        loadUrl();
    }

    /**
     * Switches to GET mode; mPostData keeps any value set by an earlier postWebUrl.
     */
    public void loadWebUrl(String url, boolean addHead) {
        mUsePost = false;
        this.mUrl = url;
        this.mWithHead = addHead;
        loadUrl();
    }


    /**
     * Resets the per-load state, shows only the loading view, restarts the 30-second timeout and
     * sends the request. The first flag resets happen before the null check, so even a load that
     * is skipped because the WebView or bridge is missing clears those flags.
     */
    protected void loadUrl() {
        mHadUploadResponse = false;
        mHadUploadFinishEvent = false;
        mHadHandleFinishRender = false;
        mStartLoadTime = System.currentTimeMillis();
        if (mContentWebView == null || mWebAppInterface == null) {
            return;
        }
        mLoadSuccess = false;
        mHasError = false;
        mIsTimeout = false;
        showLoadingPage();
        // Ends any pull-to-refresh in progress; this also notifies the refresh proxy listener.
        onRefreshComplete();
        hideNoDataView();
        hideContentView();
        // Removing before posting means a reload within 30 seconds cannot leave the earlier
        // timeout pending, which would otherwise fire too soon.
        if (mHandler != null && mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler.postDelayed(mTimeoutRunnable, LOAD_TIME_OUT);
        }
        try {
            JSONObject jObject = new JSONObject();
            Map<String, String> loadMap = new HashMap<>();
            // Here the head is added whenever mWithHead is set, without the same-host check used
            // for in-page navigations, since mUrl is itself the reference host.
            if (mWithHead) {
                JSONObject pheadJson =
                        NetSeverUtils.getPheadJson(getContext());
                jObject.put("adHead", pheadJson);
                loadMap.put("adHead", pheadJson.toString());
                jObject.put("phead", LGSdk.getRequestHeader());
                loadMap.put("phead", LGSdk.getRequestHeader().toString());
            }

            if (mPostData != null && !TextUtils.isEmpty(mPostData)) {
                JSONObject pJsonData = new JSONObject(mPostData);
                Iterator<String> keys = pJsonData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    jObject.put(key, pJsonData.get(key));
                }
            }
            // POST sends jObject as the body through WebViewUtils.postUrlData. GET sends only the
            // two head values as headers, and loads the plain URL when jObject is empty.
            if (mUsePost) {
                WebViewUtils.postUrlData(mContentWebView,mUrl, jObject);
            } else {
                String data = jObject.toString();
                if (TextUtils.isEmpty(data) || data.equals("{}")) {
                    mContentWebView.loadUrl(mUrl);
                } else {
                    mContentWebView.loadUrl(mUrl, loadMap);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false after destroy, once the WebView has been released.
     */
    public boolean canGoBack() {
        return mContentWebView != null && mContentWebView.canGoBack();
    }

    public void goBack() {
        if (mContentWebView != null) {
            mContentWebView.goBack();
        }
    }

    /**
     * Reloads the WebView's current page directly, without the loading view, timeout or head data
     * that loadUrl adds; reload() below goes through loadUrl instead.
     */
    public void reLoadUrl() {
        if (mContentWebView != null) {
            mContentWebView.reload();
        }
    }

    protected void showContentView() {
        ViewUtils.show(mContentWebView);
    }

    protected void hideContentView() {
        ViewUtils.hide(mContentWebView);
    }

    protected void showRefreshWebView() {
        ViewUtils.show(mPullToRefreshWebView);
    }

    protected void hideRefreshWebView() {
        ViewUtils.hide(mPullToRefreshWebView);
    }

    @Override
    public void showLoadingPage() {
        ViewUtils.show(mPageLoading);
    }

    @Override
    public void hideLoadingPage() {
        ViewUtils.hide(mPageLoading);
    }

    /**
     * This container shows no loading dialog, so the dialog calls and updateTipStatus do nothing.
     */
    @Override
    public void showLoadingDialog() {}

    @Override
    public void hideLoadingDialog() {}

    @Override
    public  void updateTipStatus(int status) {}

    @Override
    public void enablePullToRefresh(boolean enable) {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.setEnableRefresh(enable);
        }
    }

    @Override
    public void enableOnResumeOnPause(boolean enable) {
        this.callbackWhenResumAndPause = enable;
    }

    @Override
    public void enableOnBackPressed(boolean enable) {
        this.takeOverBackPressed = enable;
    }

    @Override
    public void pullToRefresh() {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.autoRefresh();
        }
    }

    /**
     * Called at the start of each loadUrl and when a load first reaches 100%, so the proxy
     * listener hears onComplete for both.
     */
    @Override
    public void onRefreshComplete() {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.onRefreshComplete();
        }
        if(mOnRefreshProxyListener != null) {
            mOnRefreshProxyListener.onComplete();
        }
    }

    @Override
    public void close() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected void showNoDataView() {
        ViewUtils.show(mNodataView);
    }

    protected void hideNoDataView() {
        ViewUtils.hide(mNodataView);
    }

    @Override
    public void reload() {
        loadUrl();
    }

    @Override
    public void enableReloadWhenLogin(boolean enable) {
        this.whenLoginReloadPage = enable;
    }


    @Override
    public ViewGroup getBannerContainer() {
        return mFlAdContainer;
    }

    /**
     * Looked up on first use and cached for later calls.
     */
    ViewGroup mNativeAdGroup;
    @Override
    public ViewGroup getNativeAdGroup() {
        if(mNativeAdGroup == null) {
            mNativeAdGroup = findViewById(R.id.native_ad_group);
        }
        return mNativeAdGroup;
    }

    /**
     * Returns null when the view was inflated with a context that is not itself an Activity, such
     * as a ContextWrapper.
     */
    @Override
    public Activity getActivity() {
        Context context = getContext();
        if(context instanceof  Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Passes bus messages with code 0 to the page by calling its onNotifyWebMessage() with the
     * message's tag and text, but only while mOnNotify is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebMessageEvent(final WebMessageEvent event) {
        if (mOnNotify && event != null && mContentWebView != null) {
            if (event.getWhat() == 0) {
                WebMessageBean data = event.getData();
                LogUtils.logi(TAG, "webview onWebMessageEvent " + data.getMessage());
                WebViewUtils.evaluateJavascript(mContentWebView,
                        WebViewUtils.addParamsToCallBackJs("javascript:onNotifyWebMessage()", new Object[]{data.getTag(), data.getMessage()}));
            }
        }
    }

    /**
     * Decides which instance receives web messages. When a bridge exists and the event carries a
     * flag, mOnNotify becomes true only if that flag equals this bridge's unique flag; in every
     * other case it is set back to true. Example: pages with flags A and B receive an event
     * carrying B, and afterwards only page B forwards messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotifyEvent(final WebNotifyEvent event) {
        if (event != null && mContentWebView != null) {
            if (event.getWhat() == 0) {
                String uniqueFlag = "";
                if (mWebAppInterface != null && event.getData() != null) {
                    uniqueFlag = mWebAppInterface.getUniqueFlag();
                    mOnNotify = uniqueFlag.equals(event.getData());
                } else {
                    mOnNotify = true;
                }
                LogUtils.logi(TAG, "webview onWebNotifyEvent " + uniqueFlag + " ; mOnNotify = " + mOnNotify);
            }
        }
    }

    /**
     * A user-id change with code 1 reloads mUrl with fresh head data when
     * enableReloadWhenLogin(true) was set; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserIdChangeEvent(final UserIdChangeEvent event) {
        if (event != null && mContentWebView != null) {
            if (event.getWhat() == 1 && this.whenLoginReloadPage) {
                loadUrl();
            }
        }
    }

    /**
     * Releases the views, the bridge and the listeners, and nulls their fields, so afterwards
     * canGoBack is false and loadUrl returns early. Removing all handler messages also drops a
     * pending timeout, so it cannot touch released views. Unregistering last stops bus events from
     * reaching the destroyed instance.
     */
    public void destroy() {
        if (mPullToRefreshWebView != null) {
            mPullToRefreshWebView.onRefreshComplete();
            mPullToRefreshWebView.clearAnimation();
            mPullToRefreshWebView = null;
        }
        if (mContentWebView != null) {
            WebViewUtils.destroyWebView(mContentWebView);
            mContentWebView = null;
        }
        if(mWebAppInterface != null) {
            mWebAppInterface.destroy();
            mWebAppInterface = null;
        }
        if (mPageLoading != null) {
            mPageLoading.clearAnimation();
            mPageLoading = null;
        }

        if (mNodataView != null) {
            mNodataView.setRefrshBtClickListner(null);
            mNodataView = null;
        }
        if (mWebLoadListener != null) {
            mWebLoadListener = null;
        }
        setLoadListener(null);
        setFileChooserCallBack(null);
        if (mHandler != null) {
            //to remove all callbacks
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mTimeoutRunnable = null;
        EventBusUtil.unregister(this);
    }


    /**
     * When no outside callback is set, the request is dropped and uploadMsg is never invoked.
     */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (mOpenFileChooserCallBack != null) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
        }
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        if (mOpenFileChooserCallBack != null) {
            mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
        }
    }


    public void setFileChooserCallBack(WebChromeClientExt.OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    /**
     * This listener receives the page title, each progress value, completion at 100% and each
     * in-page navigation started by this class.
     */
    public void setCusWebLoadListener(IWebLoadListener webLoadListener) {
        this.mWebLoadListener = webLoadListener;
    }


    /**
     * Called once per load when progress first reaches 100, before the page or the error view is
     * chosen, including after a timeout.
     */
    public interface ILoadListener {
       void onLoaded();
    }

    /**
     * Notified whenever onRefreshComplete runs.
     */
    public interface OnRefreshProxyListener {
        void onComplete();
    }

    private ObservableWebView.IScrollChangedCallback mOnScrollChangedCallback;
    /**
     * Stores the callback for initWebView and installs it at once if the WebView already exists,
     * so it takes effect whether it is called before or after inflation.
     */
    public void setOnScrollChangedCallback(final ObservableWebView.IScrollChangedCallback scrollChangedCallback) {
        mOnScrollChangedCallback = scrollChangedCallback;
        if (mContentWebView != null) {
            mContentWebView.setOnScrollChangedCallback(scrollChangedCallback);
        }
    }
}
