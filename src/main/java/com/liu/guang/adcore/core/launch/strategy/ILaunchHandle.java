/*
 * One link of a launch chain: it tries a launch string, and sets or reads the following link.
 */
package com.liu.guang.adcore.core.launch.strategy;

import android.content.Context;

public interface ILaunchHandle {
    boolean doLaunch(Context context, String param);
    void setNextLaunchHandle(ILaunchHandle handle);
    ILaunchHandle getNextLaunchHandle();
}
