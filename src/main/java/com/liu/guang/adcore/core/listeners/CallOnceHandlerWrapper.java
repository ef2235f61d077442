/*
 * Wraps a result handler so that only the first onResult call is forwarded, even across threads.
 */
package com.liu.guang.adcore.core.listeners;

import com.liu.guang.adcore.core.ISimpleHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallOnceHandlerWrapper<T> implements ISimpleHandler<T> {

    private final ISimpleHandler<T> sourceHandler;

    private final AtomicBoolean hasCall;


    public CallOnceHandlerWrapper(ISimpleHandler<T> sourceHandler) {
        this.sourceHandler = sourceHandler;
        this.hasCall = new AtomicBoolean(false);
    }

    @Override
    public void onResult(T result) {
        // compareAndSet flips the flag atomically, so one caller wins; the flag stays set even
        // when the wrapped handler is null.
        if (hasCall.compareAndSet(false, true)) {
            //只允许回调一次
            if (sourceHandler != null) {
                sourceHandler.onResult(result);
            }
        }
    }
}
