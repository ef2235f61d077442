/*
 * Base for ad loaders that holds the context, the TTParms and a callback, with load and show left
 * as empty hooks. The constructor wraps the caller's TTInterface in a proxy that skips calls when
 * the listener is null. The proxy also ties BlackHelp registration to the ad's lifecycle: it
 * registers on onShowed and unregisters on onClosed. onLoadShowed reports this loader to
 * ActionManage, and the eCPM is kept as a string that reads "0" when unset.
 */
package com.chad.library.t;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.b.BlackHelp;
import com.chad.library.d.ActionManage;
import com.belrovex.ss.tools.Utils;

public class BaseMediationLoad {

    protected Context context;
    /**
     * 广告参数
     */
    protected TTParms ttParams;
    /**
     * 广告回调
     */
    protected TTInterface ttInterface;

    protected String ecpm = "";


    public BaseMediationLoad(Context context, TTParms ttParams, TTInterface ttInterface) {
        this.context = context;
        this.ttParams = ttParams;
        // Because of this wrapping, ttInterface is never null even when the caller passed null, so
        // getTtInterface can be called on without a check.
        this.ttInterface = new TTInterfaceProxy(ttInterface);
    }

    public void load(){

    }

    public void show(){

    }

    public void onLoadShowed() {
        ActionManage.INSTANCE.actionRecordOnAdShowed(this);
    }

    /**
     * Only the context is cleared; ttParams and ttInterface stay referenced, and getContext
     * returns null from then on.
     */
    public void onDestroy(){
        this.context = null;
    };

    public TTParms getTtParams() {
        return ttParams;
    }

    public Context getContext() {
        return context;
    }

    public TTInterface getTtInterface() {
        return ttInterface;
    }

    public String getEcpm() {
        // Example: after setEcpm(null) or setEcpm(""), this returns "0"; after setEcpm("12.5"), it
        // returns "12.5".
        if (TextUtils.isEmpty(ecpm)) {
            return "0";
        }
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    private static class TTInterfaceProxy implements TTInterface {
        private final TTInterface ttInterface;

        public TTInterfaceProxy(TTInterface ttInterface) {
            this.ttInterface = ttInterface;
        }

        @Override
        public void onLoaded() {
            if (ttInterface != null) {
                ttInterface.onLoaded();
            }
        }

        @Override
        public void onClicked() {
            if (ttInterface != null) {
                ttInterface.onClicked();
            }
        }

        @Override
        public void onClosed() {
            if (ttInterface != null) {
                ttInterface.onClosed();
            }
            // Unregistering happens after the listener is told, and runs even when the wrapped
            // listener is null.
            BlackHelp.getInstance().unRegister();
        }

        @Override
        public void onLoadFailed(String code) {
            if (ttInterface != null) {
                ttInterface.onLoadFailed(code);
            }
        }

        @Override
        public void onShowFailed() {
            if (ttInterface != null) {
                ttInterface.onShowFailed();
            }
        }

        @Override
        public void onShowed(AdInfo adInfo) {
            if (ttInterface != null) {
                ttInterface.onShowed(adInfo);
            }
            // Registration uses the application from Utils.getApp() rather than the loader's
            // context, so it does not rely on the field that onDestroy sets to null.
            BlackHelp.getInstance().register(Utils.getApp());
        }

        @Override
        public void onStimulateSuccess() {
            if (ttInterface != null) {
                ttInterface.onStimulateSuccess();
            }
        }
    }
}
