/*
 * Hosts a web page in a pull-to-refresh WebView, configured entirely from Intent extras, and
 * switches between a loading page, an error view and the content as the page loads. onCreate reads
 * the extras, builds the views, attaches chrome and view clients and JavaScript interfaces, then
 * loadUrl sends the request and posts a 30-second timeout on a main-thread handler. The flags
 * hasError, loadSuccess, timeout and mHadHandleFinishRender are reset when a load starts and set
 * by error callbacks or the timeout. When progress first reaches 100 they decide between content
 * and the error view. EventBus events pass messages to page JavaScript, decide which instance
 * accepts them, or trigger a reload, and file-chooser callbacks are stored until an image pick
 * answers them.
 */
package com.liu.guang.major.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.event.UserIdChangeEvent;
import com.liu.guang.adcore.utils.activity_event.ActivityEventHandler;
import com.liu.guang.adcore.utils.activity_event.IActivityEventListener;
import com.liu.guang.adcore.utils.common.AndroidBug5497Workaround;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.adcore.utils.graphics.ImageUtil;
import com.liu.guang.adcore.web.WebChromeClientExt;
import com.liu.guang.adcore.web.WebViewUtils;
import com.liu.guang.adcore.web.event.WebMessageBean;
import com.liu.guang.adcore.web.event.WebMessageEvent;
import com.liu.guang.adcore.web.event.WebNotifyEvent;
import com.liu.guang.base.BaseActivity;
import com.liu.guang.base.common.BaseWebInterface;
import com.liu.guang.base.common.EventBusUtil;
import com.liu.guang.base.common.IBaseWebViewContainer;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.major.view.CommonActionBar;
import com.liu.guang.major.view.CommonErrorView;
import com.liu.guang.major.view.CommonPageLoading;
import com.liu.guang.major.view.CommonPullToRefreshWebView;
import com.liu.guang.major.view.IconImageView;
import com.liu.guang.major.view.ObservableWebView;
import com.liu.guang.standard.StandardPermissions;
import com.liu.guang.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * webview
 */
public class LGSdkWebActivity extends BaseActivity implements
        IBaseWebViewContainer, WebChromeClientExt.OpenFileChooserCallBack {

    /** 是否已加载超时 */
    private boolean timeout;
    /** 从相册中获取图片 */
    public static final int REQUEST_CODE_PICK_IMAGE = 10000;
    /** 从相机拍摄获取图片 */
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 10001;
    /**
     * Top bar with title and back button; shown when showTitle is set and showToolbar is not, and
     * hidden in full screen.
     */
    protected CommonActionBar actionBar;
    /**
     * Alternative guide bar holding its own title, back and close buttons; shown only when
     * showToolbar is true and not in full screen.
     */
    private View outterWebTitle;
    private TextView outterWebTextView;
    private ImageView outterWebBackBt;
    private ImageView outterWebCloseBt;
    private IconImageView menuImage;
    private ObservableWebView contentWebView;
    private CommonErrorView noDataView;
    private CommonPageLoading pageLoading;
    private CommonPullToRefreshWebView pullToRefreshWebView;
    private HashMap<String, String> datas = new HashMap<>();
    /**
     * Set by a main-frame load error, by a missing network while progress is below 100, or by the
     * timeout; read once progress reaches 100 to choose the error view over the content.
     */
    private boolean hasError = false;
    /**
     * True only after a load reached 100 with no error; back presses are forwarded to page
     * JavaScript only while this holds.
     */
    private boolean loadSuccess = false;
    /**
     * Bound to the main looper, so the timeout and progress-hide runnables change views on the UI
     * thread; set to null in onDestroy.
     */
    private Handler handler;
    /**
     * Posted LOAD_TIME_OUT after each loadUrl and removed when progress reaches 100, on retry and
     * in onDestroy.
     */
    private Runnable timeoutRunnable;
    /**
     * Hides the progress bar 300 ms after progress reaches 100.
     */
    private Runnable mProgressRunnable;

    /**
     * Read once when the instance is created; it controls verbose logging and is passed to the
     * WebView setup.
     */
    private final boolean DEBUG = LGSdk.isDebug();
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /** 从网络获取数据超时 */
    private final long LOAD_TIME_OUT = 30 * 1000;

    /**
     * Value 1 hides the status-bar colour strip and makes the pull-to-refresh container and
     * WebView backgrounds transparent.
     */
    protected int style;
    protected String title;
    protected String url;
    /**
     * When true, loads carry the adHead and phead JSON, as request headers for GET or inside the
     * body for POST.
     */
    protected boolean withHead = true;
    /**
     * Chooses WebViewUtils.postUrlData, sending the merged JSON object, instead of a GET with
     * headers.
     */
    protected boolean usePost;
    /**
     * When true the guide bar replaces the top bar, even if showTitle is set.
     */
    protected boolean showToolbar;
    /**
     * Set by the page through enableReloadWhenLogin; a UserIdChangeEvent with what 1 reloads the
     * page only while this is true.
     */
    protected boolean whenLoginReloadPage;
    /** 点击返回按钮,决定是否跳转到其它页面 */
    protected String backLaunchParams;
    /** 是否拦截返回键操作, 拦截后回调h5 onBackPressed() */
    protected boolean takeOverBackPressed;
    /**
     * When true, onResume and onPause call the page's onResume() and onPause() JavaScript
     * functions.
     */
    protected boolean callbackWhenResumAndPause;
    /** 是否全屏显示 */
    protected boolean isFullScreen;
    /** 是否显示标题栏 */
    protected boolean showTitle;
    /** post请求传递的参数， JSON 格式， 仅在使用Post 请求时生效 */
    protected String postData;
    /** 是否自己管理H5 webview的返回，默认为false 使用webview 继承默认的返回事件 */
    protected boolean controlPageBack;
    /** 获取分享的入参，如果有入参，h5会根据分享标识在回调js 方法携带原来的入参参数 */
    protected String shareAction;
    /** 动态注入的JS */
    protected String injectJS;
    /** 动态注入的注册js调用的方法类 */
    protected String injectJSInterface;
    private String mCurImageName;
    /**
     * Returned by getBannerContainer and getNativeAdGroup so other code can place ad views in this
     * layout.
     */
    private ViewGroup mFlAdContainer;
    private ViewGroup mNativeAdGroup;
    /**
     * Taken once from ActivityEventHandler in onCreate, notified from finish, and dropped in
     * onDestroy.
     */
    private IActivityEventListener mActivityEventListener;
    private AndroidBug5497Workaround mAndroidBug5497Workaround;
    /** 开始加载时间 */
    private long mStartLoadTime;
    /**
     * Pending single-URI file-chooser callback; when an image pick finishes it takes precedence
     * over mUploadMsg5Plus and is cleared after a URI is delivered.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending multi-URI file-chooser callback; it gets a one-element array on success and null on
     * cancel, denial or failure.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    private ProgressBar mProgressBar;
    private boolean mHadUploadResponse = false;
    /** 是否加载完成 */
    private boolean mHadUploadFinishEvent = false;
    /** 是否已经处理渲染完成事件 */
    private boolean mHadHandleFinishRender = false;
    /** webinterface 初始化实例*/
    private LGSdkWebInterface webAppInterface;
    /** H5返回键与finish 确定 */
    private View.OnClickListener backButtonOnClickListener;
    /**
     * Closes the activity at once, without going back through WebView history.
     */
    private View.OnClickListener closeButtonOnClickListener;
    /** 是否可以接收通知 */
    private boolean mOnNotify = true;
    /**
     * Tip views are added to the content view of the current top activity, which need not be this
     * one.
     */
    private View mEnergyCountdownTip;
    private View mEnergyCountdownCloseTip;

    /** 默认状态栏透明度值 */
    private static final int DEFAULT_ALPHA = 0;
    /** back icon color 默认为浅色 */
    private boolean backIconLight = true;
    /** statusbar icon color 默认为浅色 */
    private boolean statusBarLight = true;
    /** bar color */
    private String actionbarColor = "#ffffff";
    /** bar text color */
    private String actionbarTitleColor = "#FF222222";
    /**
     * Order matters: the title feature must be requested before super.onCreate, so the full-screen
     * extra is read straight from the Intent, because initIntentConfig has not run yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("isFullScreen", false)) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        // Every later step reads the fields filled here, so this must run before the window flags,
        // the layout and initView.
        initIntentConfig(getIntent());
        EventBusUtil.register(this);

        //状态栏文字颜色是否深色
        if (isFullScreen) {
            //隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Passes the inverse of statusBarLight, which is valid only because the extras were parsed
        // above.
        StatusBarUtil.setTranslate(this, !statusBarLight);

        setContentView(R.layout.lg_sdk_web_activity_common_webview_fix);
        if (style == 1) {
            findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
        }
        mAndroidBug5497Workaround = new AndroidBug5497Workaround(this);
        // The handler and both runnables must exist before loadUrl, which skips posting the
        // timeout when either is null.
        handler = new Handler(Looper.getMainLooper());
        initTimeoutRunable();
        initProgressRunnable();
        // initView must precede loadUrl, because loadUrl returns early while contentWebView or
        // webAppInterface is still null.
        initView();
        loadUrl();
        // Polled after the first load has started; the listener is informed when the activity
        // finishes.
        mActivityEventListener = ActivityEventHandler.getDefault().pollListener();
    }

    /**
     * Protected so a subclass can read extra keys. Defaults are style 0, withHead true, showTitle
     * true, backIconLight and statusBarLight true, and false or null for everything else.
     */
    protected void initIntentConfig(Intent intent){
        Intent it = intent;
        style = it.getIntExtra("style", 0);
        title = it.getStringExtra( "title");
        url = it.getStringExtra("htmlUrl");
        withHead = it.getBooleanExtra("withHead", true);
        usePost = it.getBooleanExtra("usePost", false);
        showToolbar = it.getBooleanExtra("showToolbar", false);
        backLaunchParams = it.getStringExtra("backLaunchParams");
        takeOverBackPressed = it.getBooleanExtra("takeOverBackPressed", false);
        callbackWhenResumAndPause = it.getBooleanExtra("callbackWhenResumAndPause", false);
        isFullScreen = it.getBooleanExtra("isFullScreen", false);
        showTitle = it.getBooleanExtra("showTitle", true);
        postData = it.getStringExtra("postData");
        controlPageBack = it.getBooleanExtra("controlPageBack", false);
        shareAction = it.getStringExtra("shareAction");
        injectJS = it.getStringExtra( "injectJS");
        injectJSInterface = it.getStringExtra( "injectJavascriptInterface");
        // A missing extra overwrites the field defaults with null. Color.parseColor then throws on
        // null, and the catch blocks in initFadeStatus and initView fall back to the same default
        // colours.
        actionbarColor = it.getStringExtra("actionbarColor");
        actionbarTitleColor =it.getStringExtra( "actionbarTitleColor");
        backIconLight = it.getBooleanExtra( "backIconLight", true);
        statusBarLight = it.getBooleanExtra( "statusBarLight", true);
    }

    private void initView() {
        actionBar = findViewById(R.id.actionbar);
        initFadeStatus();

        actionBar.setTitle(title);
        int actionbarTitleColorId ;
        // Any unparsable or null colour string falls back to the default title colour, so a bad
        // extra never stops the view setup.
        try {
            actionbarTitleColorId = Color.parseColor(actionbarTitleColor);
        } catch (Exception e) {
            actionbarTitleColorId = Color.parseColor("#FF222222");
        }
        actionBar.getTitle().setTextColor(actionbarTitleColorId);
        actionBar.getMenu().setTextColor(actionbarTitleColorId);
        // 控制标题栏按钮显示正常或者反色
        actionBar.getBackButton().setImageResource(backIconLight ? R.mipmap.lg_sdk_icon_common_back_black
                : R.mipmap.lg_sdk_icon_common_back_white);
        // The page handles the press only when it loaded with no error; otherwise the activity
        // finishes, so a page that failed to load cannot swallow the press.
        actionBar.setBackButtonOnClickListener(v -> {
            if(takeOverBackPressed && contentWebView != null){
                if(loadSuccess && !hasError){
                    WebViewUtils.evaluateJavascript(contentWebView, "javascript:onBackPressed()");
                    return;
                }
            }
            finish();
        });

        // Must run before the guide-bar buttons are wired below, otherwise they would receive null
        // listeners.
        initButtonOnClickListener();

        outterWebTitle = findViewById(R.id.webview_guide_bar);

        outterWebTextView = findViewById(R.id.outter_webview_title);
        outterWebTextView.setText(title);

        outterWebBackBt = findViewById(R.id.outter_webview_back_bt);
        outterWebBackBt.setOnClickListener(backButtonOnClickListener);

        outterWebCloseBt = findViewById(R.id.outter_webview_close_bt);
        outterWebCloseBt.setOnClickListener(closeButtonOnClickListener);


        menuImage = findViewById(R.id.menu_img);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A non-empty explicit title forces showTitle true, whatever the showTitle extra said.
        if (!TextUtils.isEmpty(title)) {
            showTitle = true;
        }
        // Example: showTitle true and showToolbar true hide the top bar and show the guide bar;
        // showTitle false and showToolbar false hide both. Full screen hides both bars and the
        // status strip.
        if(isFullScreen){
            hideTitle();
            hideToolbar();
            findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
        }else{
            if (showTitle && !showToolbar) {
                showTitle();
            } else {
                hideTitle();
            }
            if (showToolbar) {
                showToolbar();
            } else {
                hideToolbar();
            }
        }

        noDataView =  findViewById(R.id.no_data_view);
        // The retry button on the error view starts a full new load, which re-arms the timeout.
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });

        pageLoading =  findViewById(R.id.page_loading);

        pullToRefreshWebView =  findViewById(R.id.webView);
        pullToRefreshWebView.setEnableLoadMore(false);
        // Pull-to-refresh starts disabled and load-more is never used; the page can turn refresh
        // on through enablePullToRefresh.
        enablePullToRefresh(false);
        pullToRefreshWebView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reFreshData();
            }
        });

        // The cast assumes the refresh layout wraps an ObservableWebView, whose own
        // setJavascriptInterface and single-argument addJavascriptInterface are used later.
        contentWebView = (ObservableWebView) pullToRefreshWebView.getRefreshableView();
        if(style == 1){
            pullToRefreshWebView.setBackgroundColor(0);
            contentWebView.setBackgroundColor(0);
            contentWebView.getBackground().setAlpha(DEFAULT_ALPHA);
        }
        //内容区域直接滑动到顶部或者底部时,不显示边缘阴影,这个方法对scrollBy/smoothScrollBy/smoothScrollTo无效.
        contentWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Must run before loadUrl, which returns early while webAppInterface is null.
        initWebViewInterface();
        //初始化相关设置升级
        WebViewUtils.setFullFunctionForWebView(getApplicationContext(),contentWebView,DEBUG);
        // Decides the page outcome from progress alone; onPageFinished does no state handling.
        WebChromeClientExt webChromeClient = new WebChromeClientExt(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (DEBUG) {
                    LogUtils.logi(TAG, "onProgressChanged : " + newProgress);
                }
                refreshProgess(newProgress);
                // Progress below 100, or a 100 that was already handled, only checks connectivity;
                // a lost network marks hasError so the eventual 100 shows the error view.
                if(mHadHandleFinishRender || newProgress < 100){
                    if (!Machine.isNetworkOK(getApplicationContext())) {
                        hasError = true;
                    }
                    return;
                }
                // After the timeout has shown the error view, the late 100 is swallowed once and
                // the flag is cleared, so the error view stays up.
                if (timeout) {
                    timeout = false;
                    return;
                }
                // Marks this load as handled, so repeated 100 callbacks do nothing until a new
                // load resets the flag.
                mHadHandleFinishRender = true;
                if (!hasError) {
                    loadSuccess = true;
                    hideLoadingPage();
                    hideNoDataView();
                    if(isFullScreen){
                        hideTitle();
                        hideToolbar();
                        findViewById(R.id.common_webview_fade_status).setVisibility(View.GONE);
                    }else{
                        if (showTitle && !showToolbar) {
                            showTitle();
                        } else {
                            hideTitle();
                        }
                        if (showToolbar) {
                            showToolbar();
                        } else {
                            hideToolbar();
                        }
                    }
                    showContentView();
                    checkShowCloseBt();
                } else {
                    // Error branch: shows the retry view and then clears hasError, so the next
                    // attempt starts clean.
                    showNoDataView();
                    hideLoadingPage();
                    hideLoadingDialog();
                    hideContentView();
                    hasError = false;
                }
                // The timeout is cancelled in both branches. Example: a main-frame error at 2 s
                // and progress 100 at 3 s show the error view, and nothing fires at 30 s.
                if (handler != null && timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An explicit title from the Intent wins, so the document title is used only when
                // none was passed.
                if(!TextUtils.isEmpty(LGSdkWebActivity.this.title)){
                    return;
                }
                outterWebTextView.setText(title != null ? title : "");
                actionBar.setTitle(title == null ? "" : title);
            }
        };
        contentWebView.setWebChromeClient(webChromeClient);
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logi(TAG, "shouldOverrideUrlLoading : " + url);
                if (WebViewUtils.handleUrlIntent(LGSdkWebActivity.this, url)) {
                    return true;
                }
                loadSuccess = false;
                hasError = false;
                try {
                    JSONObject jo = new JSONObject();
                    HashMap<String, String> map = new HashMap<>();
                    // phead is extended with logoutUiStyle before it is stored in both the JSON
                    // body and the header map.
                    if (withHead) {
                        JSONObject phead = NetSeverUtils.getPheadJson(getApplicationContext());
                        phead.put("logoutUiStyle", LGSdk.getLogoutUiStyle());
                        jo.put("adHead", phead);
                        map.put("adHead", phead.toString());
                        jo.put("phead", LGSdk.getRequestHeader());
                        map.put("phead", LGSdk.getRequestHeader().toString());
                        LogUtils.logw(null,"map : " + map.get("phead"));
                    }

                    // Top-level keys of postData are copied into the body and overwrite same-named
                    // keys. For example, postData {"a":1} adds "a" beside adHead and phead. For
                    // GET only the header map is sent, so postData keys never leave the app.
                    if (postData != null && !TextUtils.isEmpty(postData)) {
                        JSONObject postObj = new JSONObject(postData);
                        Iterator<String> iterator = postObj.keys();
                        while (iterator.hasNext()) {
                            String key  = iterator.next();
                            jo.put(key, postObj.get(key));
                        }
                    }

                    if (usePost) {
                        WebViewUtils.postUrlData(view, url, jo);
                    }else{
                        String data =jo.toString();
                        // With withHead false and no postData, the object prints as "{}" and a
                        // plain load is used. With withHead false but postData set, the header map
                        // is empty.
                        if (!TextUtils.isEmpty(data) && !data.equals("{}")) {
                            view.loadUrl(url, map);
                        } else {
                            view.loadUrl(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resets the per-load flags and start time so the new navigation is judged on its
                // own.
                mHadUploadResponse = false;
                mHadUploadFinishEvent = false;
                mHadHandleFinishRender = false;
                mStartLoadTime = System.currentTimeMillis();
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hasError = false;
                loadSuccess = false;
                mHadHandleFinishRender = false;
                LogUtils.logi(TAG, "onPageStarted " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // This older overload only logs, so errors reported only through it never set
                // hasError.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.logi(TAG, "onReceivedError=");
            }

            // Only main-frame failures mark the load as failed; a broken image or script on the
            // page still leads to the content view.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.logi(TAG, "onReceivedError=");
                if (request.isForMainFrame()) {
                    hasError = true;
                }
            }

            // Every certificate error cancels the load, and there is no path that proceeds.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时取消加载
                handler.cancel();

            }

            // Runs after each finished navigation, so the injection repeats on every page the
            // WebView reaches.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 仅当注入脚本内容存在时,则进行注入
                if(!TextUtils.isEmpty(injectJS)){
                    // Builds one script: it sets window.phead from the request header, with double
                    // quotes turned into single quotes, then appends a script element whose src is
                    // injectJS to the document head.
                    String setPheadScript = "window.phead=" + LGSdk.getRequestHeader().toString().replace("\"","'") +";";
                    String createScript = "var newscript = document.createElement(\"script\");";
                    String setSrcScript = "newscript.src=\"" + injectJS + "\";";
                    String setIdScript = "newscript.id=\"xmiles\";";
                    String appendChild = "document.getElementsByTagName('head')[0].appendChild(newscript);";
                    String script =  setPheadScript + createScript + setSrcScript + setIdScript + appendChild;
                    view.loadUrl("javascript:" + script);
                }
                LogUtils.logi(TAG, "onPageFinished " + url);
            }
        });
        mProgressBar = findViewById(R.id.common_webview_progressBar);
        mFlAdContainer = findViewById(R.id.fl_ad_container);
        mNativeAdGroup = findViewById(R.id.native_ad_group);
    }

    /**
     * At 100 the bar hides after 300 ms. Lower values cancel a pending hide and show the bar, so a
     * new navigation that starts within those 300 ms keeps the bar visible.
     */
    private void refreshProgess(int progress) {
        mProgressBar.setProgress(progress);
        if (progress >= 100) {
            if (handler != null && mProgressRunnable != null) {
                handler.postDelayed(mProgressRunnable, 300);
            }
        } else {
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(mProgressRunnable);
            }
            ViewUtils.show(mProgressBar);
        }
    }

    /**
     * 初始淡化的标题背景，同时设置UI对应的颜色
     */
    private void initFadeStatus() {
        // The top bar and the status strip get the same colour, and the strip is sized to the
        // status bar height.
        View fadeStatusBar = findViewById(R.id.common_webview_fade_status);
        int color ;
        try {
            color = Color.parseColor(actionbarColor);
        } catch (Exception e) {
            color = Color.parseColor("#ffffff");
        }
        actionBar.setBackgroundColor(color);
        fadeStatusBar.setBackgroundColor(color);
        StatusBarUtil.setFadeStatusBarHeight(getApplicationContext(), fadeStatusBar);
    }

    /**
     * After an error the page is reloaded from scratch; otherwise the page's own refresh()
     * JavaScript function is called and must be defined by the page.
     */
    private void reFreshData() {
        if (contentWebView != null) {
            if (hasError) {
                loadUrl();
            } else {
                WebViewUtils.evaluateJavascript(contentWebView, "javascript:refresh()");
            }
        }
    }

    /**
     * 设置与H5数据交互
     */
    private void initWebViewInterface() {
        // Registers up to three interfaces. First the standard one. Then an optional class named
        // by an extra, built with its no-argument constructor. Then a class from
        // ActivityEventHandler, built with a (Context, WebView, IBaseWebViewContainer)
        // constructor. A failure in either optional step is logged or printed and the rest
        // continue.
        if (contentWebView != null) {
            //全局公共的jsInterface
            webAppInterface = new LGSdkWebInterface(this, contentWebView, this);
            contentWebView.setJavascriptInterface(webAppInterface);
            if (!TextUtils.isEmpty(injectJSInterface)) {
                try {
                    Class injectJsInterfaceClass =  Class.forName(injectJSInterface);
                    Object baseWebInterface =  injectJsInterfaceClass.newInstance();
                    contentWebView.addJavascriptInterface(baseWebInterface);
                } catch (Exception e) {
                    LogUtils.logw(null, "injectJSInterface 路径传入不合法");
                }
            }

            //Activity 通过事件绑定的自定义jsInterface
            Pair pair = ActivityEventHandler.getDefault().getWebAppInterfacePair();
            if(pair != null && pair.first != null && pair.second != null){
                Class clazz = (Class) pair.second;
                try {
                    Constructor constructor = clazz.getDeclaredConstructor(Context.class, WebView.class,IBaseWebViewContainer.class);
                    BaseWebInterface baseWebInterface = (BaseWebInterface)constructor.newInstance(this, contentWebView, this);
                    contentWebView.addJavascriptInterface(baseWebInterface,(String) pair.first);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the load as timed out and failed and shows the error view; the timeout flag makes the
     * later progress 100 leave that view alone.
     */
    private void initTimeoutRunable() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.logi(TAG, "timeoutRunnable 超时");
                }
                timeout = true;
                hasError = true;
                hideContentView();
                hideLoadingPage();
                hideLoadingDialog();
                showNoDataView();
            }
        };
    }

    private void initProgressRunnable() {
        mProgressRunnable = new Runnable() {
            @Override
            public void run() {
                ViewUtils.hide(mProgressBar);
            }
        };
    }

    /**
     * The close button is visible only while the WebView has history to go back through; it is
     * rechecked after each success and each in-page back step.
     */
    private void checkShowCloseBt() {
        if (contentWebView == null) {
            return;
        }
        if (contentWebView.canGoBack()) {
            outterWebCloseBt.setVisibility(View.VISIBLE);
        } else {
            outterWebCloseBt.setVisibility(View.GONE);
        }
    }

    /** 加载链接 */
    protected void loadUrl(){

        // The per-load flags are reset even when the method returns early below.
        mStartLoadTime = System.currentTimeMillis();
        mHadUploadResponse = false;
        mHadUploadFinishEvent = false;
        mHadHandleFinishRender = false;
        // Before initView, or after onDestroy has cleared these fields, a call does nothing
        // further.
        if (contentWebView == null || webAppInterface == null) {
            return;
        }

        loadSuccess = false;
        hasError = false;
        timeout = false;
        showLoadingPage();
        // Ends any running pull-to-refresh animation, because this load replaces it.
        onRefreshComplete();
        hideNoDataView();

        if(!isFullScreen){
            if(showTitle){
                showTitle();
            }
        }

        // Removing before posting keeps at most one timeout pending. Example: a retry 10 s into a
        // load moves the deadline from 30 s to 40 s after the first start.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, LOAD_TIME_OUT);
        }

        // The request body and headers are built exactly as in shouldOverrideUrlLoading; keep the
        // two in step when changing either.
        try {
            JSONObject jo = new JSONObject();
            HashMap<String, String> map = new HashMap<>();
            if (withHead) {
                JSONObject phead = NetSeverUtils.getPheadJson(getApplicationContext());
                phead.put("logoutUiStyle", LGSdk.getLogoutUiStyle());
                jo.put("adHead", phead);
                map.put("adHead", phead.toString());
                jo.put("phead", LGSdk.getRequestHeader());
                map.put("phead", LGSdk.getRequestHeader().toString());
                LogUtils.logw(null,"map : " + map.get("phead"));
            }

            if (postData != null && !TextUtils.isEmpty(postData)) {
                JSONObject postObj = new JSONObject(postData);
                Iterator<String> iterator = postObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jo.put(key, postObj.get(key));
                }
            }

            if (usePost) {
                WebViewUtils.postUrlData(contentWebView, url, jo);
            }else{
                String data =jo.toString();
                if (!TextUtils.isEmpty(data) && !data.equals("{}")) {
                    contentWebView.loadUrl(url, map);
                } else {
                    contentWebView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initButtonOnClickListener() {
        // Used by the guide-bar back button: it steps back in WebView history and finishes only
        // when there is none.
        backButtonOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (contentWebView == null) {
                    return;
                }

                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                    checkShowCloseBt();
                } else {
                    finish();
                }
            }
        };
        closeButtonOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
    }


    private void backToJump() {
        if (backLaunchParams != null && !TextUtils.isEmpty(backLaunchParams.trim())) {
        }
    }

    private void showContentView() {
        LogUtils.logi(TAG, "showContentView");
        ViewUtils.show(contentWebView);
    }

    private void hideContentView() {
        LogUtils.logi(TAG, "hideContentView");
        ViewUtils.hide(contentWebView);
    }

    @Override
    public void showLoadingDialog() {

    }


    @Override
    public void hideLoadingDialog() {

    }
    /**
     * controller 显示相应的loadingPage
     */
    @Override
    public void showLoadingPage() {
        LogUtils.logi(TAG, "showLoadingPage");
        ViewUtils.show(pageLoading);
    }

    /**
     * controller 隐藏相应的loadingPage
     */
    @Override
    public void hideLoadingPage() {
        LogUtils.logi(TAG, "hideLoadingPage");
        ViewUtils.hide(pageLoading);
    }

    private void showNoDataView() {
        LogUtils.logi(TAG, "showNoDataView");
        ViewUtils.show(noDataView);
    }

    private void hideNoDataView() {
        LogUtils.logi(TAG, "hideNoDataView");
        ViewUtils.hide(noDataView);
    }

    private void showTitle() {
        LogUtils.logi(TAG, "showTitle");
        ViewUtils.show(actionBar);
    }

    private void hideTitle() {
        LogUtils.logi(TAG, "hideTitle");
        ViewUtils.hide(actionBar);
    }

    private void showToolbar() {
        LogUtils.logi(TAG, "showToolbar");
        ViewUtils.show(outterWebTitle);
    }

    public void hideToolbar() {
        LogUtils.logi(TAG, "hideToolbar");
        ViewUtils.hide(outterWebTitle);
    }

    /**
     * 是否开启下拉刷新
     */
    @Override
    public void enablePullToRefresh( boolean enable) {
        if(pullToRefreshWebView != null){
            pullToRefreshWebView.setEnableRefresh(enable);
        }
    }

    /**
     * 是否开启用户登录结束后刷新页面
     */
    @Override
    public void enableReloadWhenLogin(boolean b) {
        whenLoginReloadPage = b;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mFlAdContainer;
    }

    @Override
    public ViewGroup getNativeAdGroup() {
        return mNativeAdGroup;
    }

    /**
     * 根据状态显示或隐藏能量提示
     * 1 显示提示，2 隐藏提示，3 显示关闭提示，4 隐藏关闭提示，其余全部隐藏
     */
    @Override
    public void updateTipStatus(int mTipStatus) {
        // Case 1 first removes any earlier tip from its parent, so repeated calls leave one tip.
        // Case 3 adds a full-size overlay that hides itself on tap. Cases 2 and 4 hide one view
        // each, and any other value hides both. Exceptions, for example from a missing top
        // activity, are caught and printed.
        switch (mTipStatus) {
            case 1:
                try {
                    Activity activity = LGSdk.getTopActivity();
                    View contentView = activity.findViewById(android.R.id.content);
                    if (contentView instanceof ViewGroup) {
                        if (mEnergyCountdownTip != null && mEnergyCountdownTip.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mEnergyCountdownTip.getParent()).removeView(mEnergyCountdownTip);
                        }
                        mEnergyCountdownTip = View.inflate(this, R.layout.lg_sdk_common_energy_tip_layout, null);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) contentView).addView(mEnergyCountdownTip,layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (mEnergyCountdownTip != null) {
                    mEnergyCountdownTip.setVisibility(View.GONE);
                }
                break;
            case 3:
                try {
                    Activity activity = ActivityUtils.getTopActivity();
                    View contentView = activity.findViewById(android.R.id.content);
                    if (contentView instanceof ViewGroup) {
                        mEnergyCountdownCloseTip = View.inflate(this, R.layout.lg_sdk_common_energy_close_tip_layout, null);
                        mEnergyCountdownCloseTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mEnergyCountdownCloseTip != null) {
                                    mEnergyCountdownCloseTip.setVisibility(View.GONE);
                                }
                            }
                        });
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ((ViewGroup) contentView).addView(mEnergyCountdownCloseTip, layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                if (mEnergyCountdownCloseTip != null) {
                    mEnergyCountdownCloseTip.setVisibility(View.GONE);
                }
                break;
            case 0:
            default:
                if (mEnergyCountdownTip != null) {
                    mEnergyCountdownTip.setVisibility(View.GONE);
                }
                if (mEnergyCountdownCloseTip != null) {
                    mEnergyCountdownCloseTip.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void enableOnResumeOnPause(boolean callResumeAndPause) {
        // Lets the page turn the onResume/onPause JavaScript callbacks on or off after the Intent
        // set them.
        this.callbackWhenResumAndPause = callResumeAndPause;
    }

    @Override
    public void enableOnBackPressed(boolean takeback) {
        // Lets the page take over back handling; the press is still handled natively until the
        // page has loaded with no error.
        takeOverBackPressed = takeback;
    }

    @Override
    public void pullToRefresh() {
        if(pullToRefreshWebView != null){
            // Starts the refresh animation, which calls the refresh listener and so reFreshData.
            pullToRefreshWebView.autoRefresh();
        }
    }

    @Override
    public void onRefreshComplete() {
        if(pullToRefreshWebView != null){
            pullToRefreshWebView.onRefreshComplete();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void reload() {
        loadUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webAppInterface != null){
            WebViewUtils.sendWebNotifyEvent(0, webAppInterface.getUniqueFlag());
        }
        if(callbackWhenResumAndPause){
            WebViewUtils.evaluateJavascript(contentWebView, "javascript:onResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (callbackWhenResumAndPause) {
            WebViewUtils.evaluateJavascript(contentWebView, "javascript:onPause()");
        }
    }


    /**
     * Priority order: page JavaScript, for a clean load with takeover on; then WebView history,
     * when controlPageBack is set; then backToJump; then default handling, which finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (takeOverBackPressed && contentWebView != null) {
            if (loadSuccess && !hasError) {
                WebViewUtils.evaluateJavascript(contentWebView, "javascript:onBackPressed()");
                return;
            }
        }
        //控制H5返回键
        if(controlPageBack){
            if(contentWebView.canGoBack()){
                contentWebView.goBack();
                checkShowCloseBt();
                return;
            }
        }
        //关闭本webActivity 返回键之前做的事情
        backToJump();

        super.onBackPressed();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (contentWebView != null) {
            WebViewUtils.destroyWebView(contentWebView);
            contentWebView = null;
        }
    }


    /**
     * Requests storage read permission with an explanation text; granting opens the album picker,
     * and denial answers the pending chooser callbacks with null.
     */
    protected void getImageFromAlbum() {
        StandardPermissions.getInstance().
                requestReadStorage(this,
                        "【意见反馈】" + "需要您开启并授权使用存储权限用于您进行意见反馈时上传相关的图片",
                        new Runnable() {
                            @Override
                            public void run() {
                                startGetImageFromAlbum();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                cleanUploadFileCallBack();
                            }
                        });
    }

    /**
     * Answers both pending callbacks with null but leaves the fields set; exceptions from the
     * callbacks are ignored.
     */
    private void cleanUploadFileCallBack() {
        try {
            // 取消上传文件
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
            }
            if (mUploadMsg5Plus != null) {
                mUploadMsg5Plus.onReceiveValue(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks one image from external media; the result returns under REQUEST_CODE_PICK_IMAGE.
     */
    protected void startGetImageFromAlbum() {
        Intent action = new Intent();
        action.setAction(Intent.ACTION_PICK);
        action.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");

        startActivityForResult(action, REQUEST_CODE_PICK_IMAGE);
    }

    protected void getImageFromCamera() {
        // Opens the system document picker filtered to images rather than a camera; the result
        // returns under REQUEST_CODE_CAPTURE_CAMERA.
        Intent action = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        action.addCategory(Intent.CATEGORY_OPENABLE);
        action.setType("image/*");
        startActivityForResult(action, REQUEST_CODE_CAPTURE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes share one path, which runs on a worker thread because it decodes,
        // scales and writes the image.
        if ((requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_CAPTURE_CAMERA) && resultCode == Activity.RESULT_OK) {
            ThreadUtils.runInGlobalWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri uri = null;
                        Uri data1 = data.getData();
                        String path = null;
                        if (data1 != null) {
                            path = ImageUtil.getImagePath(LGSdkWebActivity.this.getApplicationContext(), data1);
                        }
                        if (path != null) {
                            // The image is scaled to fit within 1280 by 1280, inserted into
                            // MediaStore, and the URI of that new copy is what the page receives.
                            Bitmap bitmap = ImageUtil.resizeBitmapFile0(path, 1280, 1280);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                String newUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
                                uri = Uri.parse(newUri);
                            }
                        }
                        // The single-URI callback is preferred; after a URI is delivered, the
                        // callback used is cleared. A missing URI answers both callbacks with
                        // null.
                        if (mUploadMsg != null || mUploadMsg5Plus != null) {
                            if (uri == null) {
                                if (mUploadMsg != null) {
                                    mUploadMsg.onReceiveValue(null);
                                }
                                if (mUploadMsg5Plus != null) {
                                    mUploadMsg5Plus.onReceiveValue(null);
                                }
                            } else {
                                if (mUploadMsg != null) {
                                    mUploadMsg.onReceiveValue(uri);
                                    mUploadMsg = null;
                                } else {
                                    Uri[] uris = new Uri[1];
                                    uris[0] = uri;
                                    mUploadMsg5Plus.onReceiveValue(uris);
                                    mUploadMsg5Plus = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the pipeline answers both pending callbacks with null.
                        cleanUploadFileCallBack();
                    }
                }
            });
        } else {
            // A cancelled pick answers both pending callbacks with null.
            if (resultCode == Activity.RESULT_CANCELED) {
                try {
                    if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(null);
                    }
                    if (mUploadMsg5Plus != null) {
                        mUploadMsg5Plus.onReceiveValue(null);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Dropped while another web activity holds the notify flag; only what 0 is forwarded, as
     * onNotifyWebMessage(tag, message) in the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebMessageEvent(WebMessageEvent event) {
        if(!mOnNotify){
            return;
        }
        if (event == null) {
            return;
        }
        if (contentWebView == null) return;
        if (event.getWhat() == 0) {
            WebMessageBean messageBean = event.getData();
            LogUtils.logi(TAG, "webview onWebMessageEvent " + messageBean.getMessage());
            WebViewUtils.evaluateJavascript(contentWebView, WebViewUtils.addParamsToCallBackJs("javascript:onNotifyWebMessage()", new Object[]{messageBean.getTag(), messageBean.getMessage()}));
        }
    }

    /**
     * Accepts messages only when the broadcast flag equals this instance's flag; with no interface
     * or no flag in the event, it accepts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotifyEvent(WebNotifyEvent event) {
        if (event == null) {
            return;
        }
        if (contentWebView == null) return;
        if (event.getWhat() == 0) {
            String notifyString = "";
            if(webAppInterface != null && event.getData() != null){
                notifyString = webAppInterface.getUniqueFlag();
                mOnNotify = notifyString.equals(event.getData());
            }else{
                mOnNotify = true;
            }
            LogUtils.logi(TAG, "webview onWebNotifyEvent " + notifyString  + " ; mOnNotify = " + mOnNotify);
        }
    }

    /**
     * 用户信息状态变化事件监听， 重新加载页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserIdChangeEvent(UserIdChangeEvent event) {
        if(event == null || contentWebView == null){
            return;
        }
        if(event.getWhat() == 1 && whenLoginReloadPage){
            loadUrl();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentWebView != null) {
            WebViewUtils.destroyWebView(contentWebView);
            contentWebView = null;
        }
        if(webAppInterface != null){
            webAppInterface.destroy();
            webAppInterface = null;
        }
        if (pageLoading != null) {
            pageLoading.clearAnimation();
            pageLoading = null;
        }

        if(noDataView != null){
            noDataView.setRefrshBtClickListner(null);
            noDataView = null;
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(mProgressRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        timeoutRunnable = null;
        if(mAndroidBug5497Workaround != null){
            mAndroidBug5497Workaround.clean();
            mAndroidBug5497Workaround = null;
        }
        if (mActivityEventListener != null) {
            mActivityEventListener = null;
        }
        EventBusUtil.unregister(this);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,String acceptType) {
        mUploadMsg = uploadMsg;
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        mUploadMsg5Plus = filePathCallback;
        //兼容原来的代码 通过url判定
        if (url.contains("scenead-frontend/user/feedback") || url.contains("needFile=true")) {
            getImageFromAlbum();
            return;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mActivityEventListener != null) {
            mActivityEventListener.onClose();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
