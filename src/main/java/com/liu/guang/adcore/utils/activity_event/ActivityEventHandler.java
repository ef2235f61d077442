/*
 * Passes one close listener and one web-interface alias/class pair through a single shared
 * instance, from the code that stores them to the code that later reads them. Each read returns
 * the stored value and clears its slot, so a second read gets null until something is stored
 * again. Storing twice before a read keeps only the later value.
 */
package com.liu.guang.adcore.utils.activity_event;

import android.util.Pair;

import com.liu.guang.base.common.BaseWebInterface;

public class ActivityEventHandler {

    private IActivityEventListener mListener;

    private Pair<String, Class<? extends BaseWebInterface>> mWebAppInterfacePair;

    /**
     * Volatile so that the double-checked locking in getDefault never hands out a partly built
     * instance.
     */
    private volatile static ActivityEventHandler sIns;

    public static ActivityEventHandler getDefault() {
        if (sIns == null) {
            synchronized (ActivityEventHandler.class) {
                if (sIns == null) {
                    sIns = new ActivityEventHandler();
                }
            }
        }
        return sIns;
    }

    public void pullListener(IActivityEventListener listener) {
        mListener = listener;
    }

    public IActivityEventListener pollListener() {
        IActivityEventListener listener = mListener;
        mListener = null;
        return listener;
    }

    public void pullWebAppInterface(String alias, Class<? extends BaseWebInterface> webInterface) {
        mWebAppInterfacePair = new Pair<>(alias, webInterface);
    }

    public Pair<String, Class<? extends BaseWebInterface>> getWebAppInterfacePair() {
        Pair<String, Class<? extends BaseWebInterface>> pair = mWebAppInterfacePair;
        mWebAppInterfacePair = null;
        return pair;
    }

}
