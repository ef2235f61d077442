/*
 * Base provider that keeps the application passed to init and returns it both as Application and
 * as Context; both getters return null until init runs.
 */
package com.liu.guang.base.services.base;

import android.app.Application;
import android.content.Context;

public abstract class BaseModuleProvider implements IModuleProvider {
    protected Application mApplication;

    @Override
    public void init(Application application) {
        mApplication = application;
    }

    public final Application getApplication() {
        return mApplication;
    }

    public final Context getApplicationContext() {
        return mApplication;
    }
}
