/*
 * Builds a fixed chain of launch handlers once, when the class is loaded, and hands every launch
 * request to its head. LaunchUtils uses it as the last route, after the reflective ones.
 */
package com.liu.guang.adcore.core.launch;

import android.content.Context;

import com.liu.guang.adcore.core.launch.strategy.BaseLaunchHandle;
import com.liu.guang.adcore.core.launch.strategy.LaunchCommonWebViewHandle;
import com.liu.guang.adcore.core.launch.strategy.LaunchExchangeHandle;
import com.liu.guang.adcore.core.launch.strategy.LaunchGeneralDialogHandle;
import com.liu.guang.adcore.core.launch.strategy.LaunchMainHandle;

class HandleDoLaunch {

    private static BaseLaunchHandle sLaunchHandle;

    static {
        // The links are set in the order exchange, general dialog, common web view, main, so
        // sLaunchHandle holds the exchange handle and the main handle is the tail.
        BaseLaunchHandle launchExchangeHandle = new LaunchExchangeHandle();

        sLaunchHandle = launchExchangeHandle;

        BaseLaunchHandle launchGeneralDialogHandle = new LaunchGeneralDialogHandle();
        launchExchangeHandle.setNextLaunchHandle(launchGeneralDialogHandle);

        BaseLaunchHandle launchCommonWebViewHandle = new LaunchCommonWebViewHandle();
        launchGeneralDialogHandle.setNextLaunchHandle(launchCommonWebViewHandle);

        BaseLaunchHandle launchMainHandle = new LaunchMainHandle();
        launchCommonWebViewHandle.setNextLaunchHandle(launchMainHandle);
    }

    public static boolean launch(Context context, String launchParamJson) {
        return sLaunchHandle.doLaunch(context, launchParamJson);
    }
}
