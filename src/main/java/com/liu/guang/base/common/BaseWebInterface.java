/*
 * Holds the context, WebView and container given at construction, keeping the WebView and
 * container only through weak references so this object does not keep them alive. The getters
 * return null once destroy has run or the referents were collected, so callers must null-check.
 * destroy sets the destroyed flag and drops all three references.
 */
package com.liu.guang.base.common;

import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class BaseWebInterface {

    private static final String TAG = "BaseWebInterface";
    protected Context mContext;
    protected WeakReference<WebView> webViewReference;
    protected WeakReference<IBaseWebViewContainer> containerReference;

    /**
     * Set by destroy and never reset in this class; subclasses can check it before touching the
     * view.
     */
    protected boolean isDestory = false;

    public BaseWebInterface(Context context, WebView webView, IBaseWebViewContainer dialogContainer) {
        mContext = context;
        webViewReference = new WeakReference<>(webView);
        containerReference = new WeakReference<>(dialogContainer);
    }

    protected IBaseWebViewContainer getContainer() {
        if (containerReference != null) {
            return containerReference.get();
        }
        return null;
    }

    protected WebView getWebView() {
        if (webViewReference != null) {
            return webViewReference.get();
        }
        return null;
    }

    public void destroy() {
        isDestory = true;
        if (webViewReference != null) {
            webViewReference.clear();
            webViewReference = null;
        }
        if (containerReference != null) {
            containerReference.clear();
            containerReference = null;
        }
        mContext = null;
    }

}
