/*
 * Reports whether ad initialization succeeded, along with a message.
 */
package com.liu.guang.adcore.core.listeners;

public interface IAdInitCallback {

    void initFinish(boolean isSuccess, String msg);
}
