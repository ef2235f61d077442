/*
 * Links launch handlers into a chain: each handler tries the launch string itself, and only when
 * it declines is the same context and string handed to the next one.
 */
package com.liu.guang.adcore.core.launch.strategy;

import android.content.Context;

public abstract class BaseLaunchHandle implements ILaunchHandle {

    protected ILaunchHandle nextLaunchHandle;

    @Override
    public boolean doLaunch(Context context, String param) {
        if (doLaunchSelf(context, param)) {
            return true;
        }
        // A null next handler marks the chain's end, so the launch reports false.
        if (nextLaunchHandle != null) {
            return nextLaunchHandle.doLaunch(context, param);
        }
        return false;
    }

    public abstract boolean doLaunchSelf(Context context, String param);

    @Override
    public void setNextLaunchHandle(ILaunchHandle handle) {
        nextLaunchHandle = handle;
    }

    @Override
    public ILaunchHandle getNextLaunchHandle() {
        return nextLaunchHandle;
    }
}
