/*
 * Extends the ad listener with one callback that delivers loaded content as an untyped Object.
 */
package com.liu.guang.adcore.ad.listener;

import com.liu.guang.adcore.core.IAdListener;

public interface KuaiShouShortVideoListener extends IAdListener {

    void onContentLoaded(Object contentProxy);
}
