/*
 * Registration point where observers of background/foreground switches are added or removed.
 */
package com.liu.guang.adcore.core.listeners;

public interface IBackFrontSwitchObservable {
    void addObserver(IBackFrontSwitchObserver observer);

    void removeObserver(IBackFrontSwitchObserver observer);
}
