/*
 * Notified on a background/foreground switch; isFront is true for foreground.
 */
package com.liu.guang.adcore.core.listeners;

public interface IBackFrontSwitchObserver {
    void onBackFrontSwitch(boolean isFront);
}
