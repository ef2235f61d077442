/*
 * Supplies empty bodies for the content callback and the inherited ad callbacks, so a subclass
 * overrides only what it handles. It is not an IAdListener2, so SimpleAdListenerProxy sends it
 * only no-argument callbacks.
 */
package com.liu.guang.adcore.ad.listener;

public class SimpleKuaiShouShortVideoLIstener implements KuaiShouShortVideoListener {

    @Override
    public void onContentLoaded(Object contentProxy) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailed(String error) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdShowed() {

    }

    @Override
    public void onAdShowFailed() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoFinish() {

    }

    @Override
    public void onStimulateSuccess() {

    }

    @Override
    public void onRewardFinish() {


    }
}
