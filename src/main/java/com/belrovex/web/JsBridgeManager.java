/*
 * Routes calls from page JavaScript to native IJSMethod handlers by method name. A fixed set of
 * handlers is registered when the class loads, addMethod can add or replace one at run time, and
 * callNative runs the first handler whose name matches and returns its result. The list is
 * copy-on-write, so an iterating lookup keeps its snapshot while another thread adds a handler.
 */
package com.belrovex.web;

import android.webkit.WebView;

import com.belrovex.web.dsbridge.CompletionHandler;
import com.belrovex.web.jsmethod.BackPrivacyAgreementAuthorize;
import com.belrovex.web.jsmethod.CheckMethod;
import com.belrovex.web.jsmethod.CloseJs;
import com.belrovex.web.jsmethod.GetAdheadString;
import com.belrovex.web.jsmethod.GetPheadString;
import com.belrovex.web.jsmethod.LaunchAppSetting;
import com.belrovex.web.jsmethod.LaunchH5;
import com.belrovex.web.jsmethod.LaunchPage;
import com.belrovex.web.jsmethod.LaunchSceneSdkPage;
import com.belrovex.web.jsmethod.LaunchSdkPage;
import com.belrovex.web.jsmethod.OpenLogoutPage;
import com.belrovex.web.jsmethod.OpenPrivacyPage;
import com.belrovex.web.jsmethod.OpenPrivacySecurityPage;
import com.belrovex.web.jsmethod.OpenUserAgreement;
import com.belrovex.web.jsmethod.ToastJs;
import com.belrovex.web.jsmethod.UserFeedback;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * js bridge方法管理器
 */
public class JsBridgeManager {
    private static CopyOnWriteArrayList<IJSMethod> methodList;
    //在这里set方法 添加bridge方法
    static {
        methodList = new CopyOnWriteArrayList<>();
        methodList.add(new BackPrivacyAgreementAuthorize());
        methodList.add(new CloseJs());
        methodList.add(new GetAdheadString());
        methodList.add(new GetPheadString());
        methodList.add(new LaunchAppSetting());
        methodList.add(new LaunchH5());
        methodList.add(new LaunchPage());
        methodList.add(new OpenLogoutPage());
        methodList.add(new OpenPrivacyPage());
        methodList.add(new OpenPrivacySecurityPage());
        methodList.add(new OpenUserAgreement());
        methodList.add(new ToastJs());
        methodList.add(new UserFeedback());
        methodList.add(new LaunchSceneSdkPage());
        methodList.add(new LaunchSdkPage());
        methodList.add(new CheckMethod());
    }

    /**
     * 调用方法
     */
    public static String callNative(WebView webView, String methodName, JSONObject paramsJSONObj, CompletionHandler handler) {
        // Stays empty when no handler has the name, so an unknown method yields an empty string
        // rather than null; methodName must not be null.
        String result = "";
        Iterator<IJSMethod> iterator = methodList.iterator();
        while(iterator.hasNext()) {
            IJSMethod obj = iterator.next();
            if (methodName.equals(obj.getMethodName())) {
                result = obj.jscall(webView, paramsJSONObj, handler);
                break;
            }
        }
        return result;
    }

    /**
     * 添加方法
     */
    public static void addMethod(IJSMethod method) {
        // A handler with the same name is replaced in place and keeps its position; for example,
        // with two handlers, adding one named like the second sets index 1 and the size stays 2.
        // Only a new name is appended, so names stay unique along this path.
        for(int i = 0; i < methodList.size(); ++i) {
            IJSMethod ijsMethod = methodList.get(i);
            if (method.getMethodName().equals(ijsMethod.getMethodName())) {
                methodList.set(i, method);
                return;
            }
        }
        methodList.add(method);
    }

    /**
     * 检查方法是否存在
     */
    public static boolean checkMethod(String methodName) {
        // Linear scan by name, the same match that callNative uses; methodName must not be null.
        for(int i = 0; i < methodList.size(); ++i) {
            IJSMethod ijsMethod = methodList.get(i);
            if (methodName.equals(ijsMethod.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
