/*
 * Gives IAdListener2 empty bodies for its callbacks, both the no-argument ones and the overloads
 * carrying AdInfo, ErrorInfo or AdExtraRewardInfo, so a subclass overrides only the events it
 * cares about. Because it is an IAdListener2, a subclass placed behind SimpleAdListenerProxy
 * receives the richer overloads as well as the plain ones, since the proxy routes those through an
 * instanceof IAdListener2 check.
 */
package com.liu.guang.adcore.ad.listener;

import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.bean.AdExtraRewardInfo;
import com.liu.guang.adcore.core.bean.ErrorInfo;

public class SimpleAdListener implements IAdListener2 {
   @Override
   public void onStimulateFail(ErrorInfo errorInfo) {

   }

   @Override
   public void onAdShowed(AdInfo adInfo) {

   }

   @Override
   public void onAdClosed(AdInfo adInfo) {

   }

   @Override
   public void onAdClicked(AdInfo adInfo) {

   }

   @Override
   public void onStimulateSuccess(AdExtraRewardInfo adExtraRewardInfo) {

   }

   @Override
   public void onAdExtraReward(AdExtraRewardInfo adExtraRewardInfo) {

   }

   @Override
   public void onRewardFinish() {

   }

   @Override
   public void onAdShowFailed(ErrorInfo errorInfo) {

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
}
