/*
 * An IAdListener2 that also hands back an underlying IAdListener through getSourceListener.
 */
package com.liu.guang.adcore.core;

public interface IAdListenerProxy extends IAdListener2 {
    IAdListener getSourceListener();
}
