/*
 * Receives the Shumeng init outcome: a success flag and a device id.
 */
package com.liu.guang.adcore.core.listeners;

public interface IShumengInitListener {
    void onShumengResult(boolean hasSuccess, String deviceId);
}
