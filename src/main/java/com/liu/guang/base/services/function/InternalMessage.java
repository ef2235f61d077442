/*
 * Starts internal messaging from a context and reports through a listener whether new messages
 * exist.
 */
package com.liu.guang.base.services.function;

import android.content.Context;

import com.liu.guang.base.services.function.common.CallBackListener;

public interface InternalMessage {

    void launchInternalMessage(Context context);

    void hasNewMessage(CallBackListener<Boolean> listener);
}
