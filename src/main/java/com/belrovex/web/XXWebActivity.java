/*
 * Shows a web page in an XXWebFragment inside an activity configured from intent extras. onCreate
 * reads the extras, inflates the layout and then builds the view, because initView needs the title
 * and URL already parsed. Fragment load callbacks are forwarded to empty protected hooks that
 * subclasses override. NotifyWebPageMessageEvent posts become a script call in the page, and
 * resume and pause reach the web view when either the extras or the web view ask for it.
 */
package com.belrovex.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvovik.hkuj.R;
import com.belrovex.web.event.NotifyWebPageMessageEvent;
import com.belrovex.web.event.WebNotifyEvent;
import com.belrovex.web.listener.WebLoadListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XXWebActivity extends AppCompatActivity {
    protected boolean showTitle;
    protected boolean isFullScreen;
    protected boolean showToolbar;
    protected String url;
    protected String pageTitle;
    protected boolean withHead = true;
    protected boolean callbackWhenResumAndPause;
    protected boolean takeOverBackPressed;
    protected boolean usePost;
    protected String postData;
    protected String backLaunchParams;
    protected boolean controlPageBack;
    protected String injectJS;
    protected String injectJSInterface;
    private XXWebFragment webFragment;
    /**
     * These defaults hold only until parseIntentExtras runs; a missing string extra comes back as
     * null and replaces them.
     */
    private String actionbarColor = "#ffffff";
    private String actionbarTitleColor = "#FF222222";
    private boolean statusBarLight = true;
    private boolean backIconLight = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber method only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
        this.parseIntentExtras();
        this.setContentView(R.layout.activity_enhaned_web);
        this.initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        RelativeLayout titleBar = (RelativeLayout)this.findViewById(R.id.title_bar);
        TextView title = (TextView)this.findViewById(R.id.title);
        ImageView ivBack = (ImageView)this.findViewById(R.id.iv_back);
        // The title bar shows only for a non-empty title; otherwise it is hidden together with its
        // back button.
        if (this.pageTitle != null && !this.pageTitle.isEmpty()) {
            titleBar.setVisibility(View.VISIBLE);
            title.setText(this.pageTitle);
            ivBack.setOnClickListener((v) -> {
                this.finish();
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }
        this.webFragment = XXWebFragment.newInstance(this.url == null ? "" : this.url, this.pageTitle, null);
        this.webFragment.setWebLoadListener(new WebLoadListener() {
            public void onPageStarted(String url) {
                XXWebActivity.this.onPageLoadStarted(url);
            }

            public void onPageFinished() {
                XXWebActivity.this.onPageLoadFinished();
            }

            public void onReceivedError(int errorCode, String description, String failingUrl) {
                XXWebActivity.this.onPageLoadError(errorCode, description, failingUrl);
            }

            public void onReceivedTitle(String newTitle) {
                // A null or empty title keeps the previous pageTitle, while the hook still
                // receives the raw value.
                if (newTitle != null && !newTitle.isEmpty()) {
                    XXWebActivity.this.pageTitle = newTitle;
                }

                XXWebActivity.this.onPageTitleReceived(newTitle);
            }

            public void onProgressChanged(int newProgress) {
                XXWebActivity.this.onPageProgressChanged(newProgress);
            }
        });
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of possibly losing this transaction on restore.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, this.webFragment).commitAllowingStateLoss();
    }

    private void parseIntentExtras() {
        // A missing boolean extra falls back to the default given in each call.
        this.pageTitle = this.getIntent().getStringExtra("title");
        this.url = this.getIntent().getStringExtra("htmlUrl");
        this.withHead = this.getIntent().getBooleanExtra("withHead", true);
        this.usePost = this.getIntent().getBooleanExtra("usePost", false);
        this.showToolbar = this.getIntent().getBooleanExtra("showToolbar", false);
        this.backLaunchParams = this.getIntent().getStringExtra("backLaunchParams");
        this.takeOverBackPressed = this.getIntent().getBooleanExtra("takeOverBackPressed", false);
        this.callbackWhenResumAndPause = this.getIntent().getBooleanExtra("callbackWhenResumAndPause", false);
        this.isFullScreen = this.getIntent().getBooleanExtra("isFullScreen", false);
        this.showTitle = this.getIntent().getBooleanExtra("showTitle", true);
        this.postData = this.getIntent().getStringExtra("postData");
        this.controlPageBack = this.getIntent().getBooleanExtra("controlPageBack", false);
        this.injectJS = this.getIntent().getStringExtra("injectJS");
        this.injectJSInterface = this.getIntent().getStringExtra("injectJavascriptInterface");
        this.actionbarColor = this.getIntent().getStringExtra("actionbarColor");
        this.actionbarTitleColor = this.getIntent().getStringExtra("actionbarTitleColor");
        this.backIconLight = this.getIntent().getBooleanExtra("backIconLight",true);
        this.statusBarLight = this.getIntent().getBooleanExtra("statusBarLight",true);

    }

    /**
     * Runs on the main thread, as web view calls require; it is skipped when there is no web view
     * yet or the web view says it cannot be notified. JsBridge adds the event's tag and message to
     * the onNotifyWebMessage script.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evaluateJavascriptEvent(NotifyWebPageMessageEvent event) {
        XXWebView webView = this.getWebView();
        if (webView != null && webView.getCanNotify()) {
            String methodName = JsBridge.Companion.addParamsToCallBackJs("javascript:onNotifyWebMessage()", event.getTag(), event.getMessage());
            // A null script is replaced by an empty one, so evaluateJavascript is not handed null
            // here.
            if (methodName == null) {
                methodName = "";
            }

            webView.evaluateJavascript(methodName, null);
        }

    }

    protected void onPageLoadStarted(String url) {
    }

    protected void onPageProgressChanged(int progress) {
    }

    protected void onPageTitleReceived(String title) {
    }

    protected void onPageLoadFinished() {
    }

    protected void onPageLoadError(int errorCode, String description, String failingUrl) {
    }

    public XXWebFragment getWebFragment() {
        return this.webFragment;
    }

    public XXWebView getWebView() {
        // Null until initView has created the fragment, so callers must check.
        return this.webFragment == null ? null : this.webFragment.getWebView();
    }

    protected void onResume() {
        super.onResume();
        XXWebView webView = this.getWebView();
        // A WebNotifyEvent with code 0 is posted even without a web view, with an empty tag in
        // that case; then the web view's notify status is refreshed for its own id.
        String tag = webView != null ? webView.getWebNotifyId() : "";
        EventBus.getDefault().post(new WebNotifyEvent(0, tag));
        if (null != webView) {
            webView.updateNotifyStatus(webView.getWebNotifyId());
        }

        // Resume is forwarded when either the launch extra or the web view's own flag asks for it;
        // the trailing null check covers the case where only the extra is set.
        if ((this.callbackWhenResumAndPause || webView != null && webView.getCallbackWhenResumAndPause()) && webView != null) {
            webView.resume();
        }

    }

    protected void onPause() {
        super.onPause();
        XXWebView webView = this.getWebView();
        // Same condition as in onResume, applied to pause.
        if ((this.callbackWhenResumAndPause || webView != null && webView.getCallbackWhenResumAndPause()) && webView != null) {
            webView.pause();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; the fragment gets the first chance to handle it, and
        // returning true consumes the key.
        if (keyCode == 4 && (this.webFragment != null && this.webFragment.onBackPressed())) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Context context, String url) {
        // Starts without a title, so the title bar stays hidden.
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, XXWebActivity.class);
        intent.putExtra("htmlUrl", url);
        intent.putExtra("title", title);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when the context is not an
        // activity, such as the Application.
        intent.addFlags(268435456);
        context.startActivity(intent);
    }
}
