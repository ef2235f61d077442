/*
 * Module service contract for three Alipay operations: login authorization, payment of an order
 * string with a method, and subscription with parameters. Each is started from an Android Activity
 * or Context, and login and payment report back through callbacks.
 */
package com.liu.guang.base.services;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.base.beans.ali.IAliCallback;
import com.liu.guang.base.beans.ali.IAliPayCallBack;
import com.liu.guang.base.services.base.IModuleProvider;

public interface IAliSdkProvider extends IModuleProvider {

    void callAliLoginAuthorize(Activity activity, boolean isLogin, IAliCallback callback);

    void pay(Activity activity, String orderInfo, String method, IAliPayCallBack callBack);

    void subscribe(Context context, String aliParams);
}
