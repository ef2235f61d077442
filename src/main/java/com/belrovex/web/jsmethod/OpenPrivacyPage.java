/*
 * Bridge method that opens the privacy policy agreement page in the app's own web activity,
 * building the URL from the product id and the channel read from the APK.
 */
package com.belrovex.web.jsmethod;

import android.webkit.WebView;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.ChannelUtils;

import com.belrovex.web.IJSMethod;
import com.belrovex.web.XXWebActivity;
import com.belrovex.web.dsbridge.CompletionHandler;

import org.json.JSONObject;

public class OpenPrivacyPage implements IJSMethod {
    @Override
    public String getMethodName() {
        return "openPrivacyPage";
    }

    @Override
    public String jscall(WebView webView, JSONObject jsonObject, CompletionHandler handler) {
        // None of the JavaScript arguments are used, so the URL depends only on app state.
        XXWebActivity.start(
                webView.getContext(),
                "https://agreement-host.example/scenead-frontend/agreement?type=1&prdId=" +
                        AppBase.getInstance().getPrdId() +
                        "&channel=" +
                        ChannelUtils.getChannelFromApk(webView.getContext()),
                "隐私政策"
        );
        return "";
    }
}
