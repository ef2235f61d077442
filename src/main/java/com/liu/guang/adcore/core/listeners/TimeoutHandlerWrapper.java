/*
 * Wraps a result handler with a deadline: construction schedules delivery of timeoutT on the UI
 * thread after timeMillis, and an earlier onResult cancels that before forwarding.
 */
package com.liu.guang.adcore.core.listeners;

import com.liu.guang.adcore.core.ISimpleHandler;
import com.liu.guang.base.utils.thread.ThreadUtils;

public class TimeoutHandlerWrapper<T> implements ISimpleHandler<T> {

    private final ISimpleHandler<T> sourceHandler;

    private final Runnable timeoutRunnable;

    private Runnable afterTimeoutCallback;


    public TimeoutHandlerWrapper(ISimpleHandler<T> sourceHandler, int timeMillis, T timeoutT) {
        this.sourceHandler = sourceHandler;
        // The fallback goes through onResult, then the after-timeout callback runs; that field is
        // read when the task fires, so setting it later still works.
        this.timeoutRunnable = () -> {
            onResult(timeoutT);
            if (afterTimeoutCallback != null) {
                afterTimeoutCallback.run();
            }
        };
        ThreadUtils.runInUIThreadDelayed(timeoutRunnable, timeMillis);
    }

    @Override
    public void onResult(T result) {
        ThreadUtils.removeFromUiThread(timeoutRunnable);
        if (sourceHandler != null) {
            sourceHandler.onResult(result);
        }
    }

    public void setAfterTimeoutListener(Runnable callback) {
        this.afterTimeoutCallback = callback;
    }
}
