package com.liu.guang.adcore.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.liu.guang.adcore.web.event.WebNotifyEvent;
import com.liu.guang.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Locale;

/**
 * SDK 网页容器（LGSdkWebActivity、LGSdkWebView）的 WebView 工具
 */
public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    /**
     * 打开 WebView 的全部功能：js、存储、文件访问、混合内容、缩放自适应；debug 时允许远程调试
     */
    public static void setFullFunctionForWebView(Context context, WebView webView, boolean debug) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setLoadsImagesAutomatically(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    /**
     * 执行 js，空白的 js 不执行
     */
    public static void evaluateJavascript(WebView webView, String jsString) {
        if (webView == null || jsString == null || TextUtils.isEmpty(jsString.trim())) {
            return;
        }
        try {
            webView.evaluateJavascript(jsString, null);
        } catch (Exception e) {
            LogUtils.logw(TAG, "evaluateJavascript 异常：" + e.getMessage());
        }
    }

    /**
     * 以 {"handle":0,"shandle":0,"data":…} 为请求体 POST 打开网址
     */
    public static void postUrlData(WebView webView, String url, JSONObject data) {
        if (webView == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("handle", 0);
            body.put("shandle", 0);
            body.put("data", data);
        } catch (Exception e) {
            LogUtils.logw(TAG, "postUrlData 异常：" + e.getMessage());
        }
        webView.postUrl(url, body.toString().getBytes());
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 非 http(s) 的网址交给系统：tel 打开拨号，其余按 ACTION_VIEW 打开
     *
     * @return 是否已处理（不再由 WebView 加载）
     */
    public static boolean handleUrlIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(lower.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logw(TAG, "无法打开：" + url);
        }
        return true;
    }

    /**
     * 把参数加进 js 回调的括号里，字符串加单引号，null 跳过：
     * "cb()" 与 ("a", null, 1) 得到 "cb('a',1)"；没有 "()" 时原样返回
     */
    public static String addParamsToCallBackJs(String callBackJs, Object... params) {
        if (callBackJs == null || callBackJs.trim().isEmpty()) {
            return callBackJs;
        }
        int index = callBackJs.indexOf("()");
        if (index == -1) {
            return callBackJs;
        }
        StringBuilder builder = new StringBuilder(callBackJs.substring(0, index + 1));
        boolean first = true;
        if (params != null) {
            for (Object param : params) {
                if (param == null) {
                    continue;
                }
                if (!first) {
                    builder.append(",");
                }
                builder.append(param instanceof String ? "'" + ((String) param).replace("\\", "\\\\").replace("'", "\\'") + "'" : param.toString());
                first = false;
            }
        }
        return builder.append(callBackJs.substring(index + 1)).toString();
    }

    /**
     * 通知网页原生的事件（如回到前台）
     */
    public static void sendWebNotifyEvent(int what, String data) {
        if (data == null) {
            return;
        }
        EventBus.getDefault().post(new WebNotifyEvent(what, data));
    }
}
