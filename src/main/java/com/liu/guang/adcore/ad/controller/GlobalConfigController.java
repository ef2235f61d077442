/*
 * A lazily created, process-wide singleton that wraps one GlobalConfigNetController and adapts its
 * callbacks to ICommonRequestListener. JSON replies are parsed into beans with fastjson, and
 * failures are reduced to the error message. A static flag records whether the protobuf global
 * config fetch has ever been started.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.liu.guang.adcore.ad.loader.config.BlockedKeywordsConfigBean;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.base.net.ICommonRequestListener;

public class GlobalConfigController {
    private static final String TAG = "GlobalConfigController";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GlobalConfigController sIns;
    /**
     * Set only by fetchConfigGlobalConfigPb and never reset. It becomes true before any reply
     * arrives, so it means "started", not "succeeded".
     */
    private static boolean hasStartRequest = false;
    private final GlobalConfigNetController globalConfigNetController;

    /**
     * The application context is used so the singleton does not keep an Activity alive. Only the
     * context from the first getInstance call is ever used.
     */
    private GlobalConfigController(Context context) {
        context = context.getApplicationContext();
        globalConfigNetController = new GlobalConfigNetController(context);
    }

    public static GlobalConfigController getInstance(Context context) {
        if (null == sIns) {
            synchronized (GlobalConfigController.class) {
                if (null == sIns) {
                    sIns = new GlobalConfigController(context);
                }
            }
        }
        return sIns;
    }

    public void fetchConfigGlobalConfig(ICommonRequestListener<GlobalConfigBean> listener) {
        // The reply object is turned back into text and parsed into a GlobalConfigBean.
        globalConfigNetController.fetchConfigGlobalConfig(object -> listener.onSuccess(JSON.parseObject(object.toString(), GlobalConfigBean.class)), e -> listener.onFail(e.getMessage()));
    }

    public void fetchConfigGlobalConfigPb(ICommonRequestListener<GlobalConfigBean> listener) {
        hasStartRequest = true;
        // The success callback is passed straight through because the net controller already
        // delivers a GlobalConfigBean.
        globalConfigNetController.fetchConfigGlobalConfigPb(listener::onSuccess, e -> {
            listener.onFail(e.getMessage());
        });
    }

    public void fetchConfigBlockedKeywordsConfig(ICommonRequestListener<BlockedKeywordsConfigBean> listener) {
        // A null reply produces a disabled, empty bean. Otherwise the bean is enabled only when
        // its blocked keyword list has at least one entry.
        globalConfigNetController.fetchConfigBlockedKeywordsConfig(object -> {
            BlockedKeywordsConfigBean configBean;
            if (object != null) {
                configBean = JSON.parseObject(object.toString(), BlockedKeywordsConfigBean.class);
                configBean.setEnable(!configBean.blockedKeywordsList.isEmpty());
            } else {
                configBean = new BlockedKeywordsConfigBean();
                configBean.setEnable(false);
            }
            listener.onSuccess(configBean);
        }, e -> listener.onFail(e.getMessage()));
    }


    public static boolean hasStartRequest() {
        return hasStartRequest;
    }


}
