/*
 * Always declines, so every launch string passes straight to the next handler.
 */
package com.liu.guang.adcore.core.launch.strategy;

import android.content.Context;

public class LaunchGeneralDialogHandle extends BaseLaunchHandle {
    @Override
    public boolean doLaunchSelf(Context context, String param) {
        return false;
    }
}
