package com.liu.guang.major.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.liu.guang.adcore.core.launch.LaunchUtils;
import com.liu.guang.base.common.BaseWebInterface;
import com.liu.guang.base.common.IBaseWebViewContainer;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * SDK 网页容器给网页调用的方法（DSBridge：方法名 + json 参数），多为对页面容器的操作
 */
public class LGSdkWebInterface extends BaseWebInterface {
    /**
     * 本页面的唯一标识，原生通知网页时带上
     */
    private final String uniqueFlag = UUID.randomUUID().toString();

    public LGSdkWebInterface(Context context, WebView webView, IBaseWebViewContainer container) {
        super(context, webView, container);
    }

    public String getUniqueFlag() {
        return uniqueFlag;
    }

    private void onContainer(ContainerAction action) {
        ThreadUtils.runInUIThread(() -> {
            IBaseWebViewContainer container = getContainer();
            if (container != null && !isDestory) {
                action.run(container);
            }
        });
    }

    private interface ContainerAction {
        void run(IBaseWebViewContainer container);
    }

    @JavascriptInterface
    public void close(JSONObject params) {
        onContainer(IBaseWebViewContainer::close);
    }

    @JavascriptInterface
    public void reload(JSONObject params) {
        onContainer(IBaseWebViewContainer::reload);
    }

    @JavascriptInterface
    public void showLoadingPage(JSONObject params) {
        onContainer(IBaseWebViewContainer::showLoadingPage);
    }

    @JavascriptInterface
    public void hideLoadingPage(JSONObject params) {
        onContainer(IBaseWebViewContainer::hideLoadingPage);
    }

    @JavascriptInterface
    public void showLoadingDialog(JSONObject params) {
        onContainer(IBaseWebViewContainer::showLoadingDialog);
    }

    @JavascriptInterface
    public void hideLoadingDialog(JSONObject params) {
        onContainer(IBaseWebViewContainer::hideLoadingDialog);
    }

    @JavascriptInterface
    public void pullToRefresh(JSONObject params) {
        onContainer(IBaseWebViewContainer::pullToRefresh);
    }

    @JavascriptInterface
    public void onRefreshComplete(JSONObject params) {
        onContainer(IBaseWebViewContainer::onRefreshComplete);
    }

    @JavascriptInterface
    public void enablePullToRefresh(JSONObject params) {
        onContainer(c -> c.enablePullToRefresh(params.optBoolean("enable")));
    }

    @JavascriptInterface
    public void enableOnBackPressed(JSONObject params) {
        onContainer(c -> c.enableOnBackPressed(params.optBoolean("enable")));
    }

    @JavascriptInterface
    public void enableOnResumeOnPause(JSONObject params) {
        onContainer(c -> c.enableOnResumeOnPause(params.optBoolean("enable")));
    }

    @JavascriptInterface
    public void enableReloadWhenLogin(JSONObject params) {
        onContainer(c -> c.enableReloadWhenLogin(params.optBoolean("enable")));
    }

    @JavascriptInterface
    public void updateTipStatus(JSONObject params) {
        onContainer(c -> c.updateTipStatus(params.optInt("status")));
    }

    /**
     * 按 {"type": ..., "param": {...}} 打开页面
     */
    @JavascriptInterface
    public void launch(JSONObject params) {
        onContainer(c -> LaunchUtils.launch(c.getActivity(), params.toString()));
    }

    /**
     * 公共请求头
     */
    @JavascriptInterface
    public String getPheadString(JSONObject params) {
        return NetSeverUtils.getPheadJson(mContext).toString();
    }
}
