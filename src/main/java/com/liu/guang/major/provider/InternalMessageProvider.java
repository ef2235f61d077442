/*
 * Exposes internal messaging to the module system by forwarding the new-message check and the
 * launch call to one InternalMessagePresenter. That presenter is created in init, which must
 * therefore run first.
 */
package com.liu.guang.major.provider;

import android.app.Application;
import android.content.Context;

import com.liu.guang.base.services.IInternalMessageProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import com.liu.guang.base.services.function.common.CallBackListener;
import com.liu.guang.framework.support.functions.InternalMessage.InternalMessagePresenter;

public class InternalMessageProvider extends BaseModuleProvider implements IInternalMessageProvider {


    /**
     * Constructed with no arguments; null until init.
     */
    private InternalMessagePresenter internalMessagePresenter;

    @Override
    public void init(final Application application) {
        super.init(application);
        internalMessagePresenter = new InternalMessagePresenter();
    }

    @Override
    public void hasNewMessage(CallBackListener<Boolean> listener) {
        // The answer arrives through the listener rather than as a return value.
        internalMessagePresenter.hasNewMessage(listener);
    }

    @Override
    public void launchInternalMessage(Context context) {
        internalMessagePresenter.launchInternalMessage(context);
    }
}
