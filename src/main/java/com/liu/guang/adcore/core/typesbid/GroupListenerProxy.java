/*
 * Forwards every IAdListener2 callback to a single wrapped IAdListener and does nothing when that
 * listener is null. The no-argument callbacks go straight through. Overloads that carry ErrorInfo,
 * AdInfo or reward info reach the listener only when it also implements IAdListener2; otherwise
 * they are dropped, except onAdShowFailed(ErrorInfo), which falls back to the no-argument form.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.bean.AdExtraRewardInfo;
import com.liu.guang.adcore.core.bean.ErrorInfo;

public class GroupListenerProxy implements IAdListener2 {

    /**
     * May be null; each method checks it before calling, so a null listener silences the proxy.
     */
    private final IAdListener adListener;

    public GroupListenerProxy(IAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(String s) {
        if (adListener != null) {
            adListener.onAdFailed(s);
        }
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void onAdShowed() {
        if (adListener != null) {
            adListener.onAdShowed();
        }
    }

    @Override
    public void onAdShowFailed() {
        if (adListener != null) {
            adListener.onAdShowFailed();
        }
    }

    @Override
    public void onAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (adListener != null) {
            adListener.onSkippedVideo();
        }
    }

    @Override
    public void onVideoFinish() {
        if (adListener != null) {
            adListener.onVideoFinish();
        }
    }

    @Override
    public void onStimulateSuccess() {
        if (adListener != null) {
            adListener.onStimulateSuccess();
        }
    }

    @Override
    public void onRewardFinish() {
        if (adListener != null) {
            adListener.onRewardFinish();
        }
    }

    @Override
    public void onAdShowFailed(ErrorInfo errorInfo) {
        if (adListener != null) {
            // A plain IAdListener has no ErrorInfo form, so it still learns of the show failure
            // through onAdShowFailed() without details.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowFailed(errorInfo);
            } else {
                adListener.onAdShowFailed();
            }
        }
    }

    @Override
    public void onAdExtraReward(AdExtraRewardInfo adExtraRewardInfo) {
        if (adListener != null) {
            // A plain IAdListener receives no extra reward event at all, unlike show failures.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdExtraReward(adExtraRewardInfo);
            }
        }
    }

    @Override
    public void onStimulateFail(ErrorInfo errorInfo) {
        if (adListener != null) {
            // Dropped for a plain IAdListener, which has no failure form for stimulation.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onStimulateFail(errorInfo);
            }
        }
    }

    @Override
    public void onAdShowed(AdInfo adInfo) {
        if (adListener != null) {
            // No fallback to onAdShowed() here, so a plain IAdListener misses showings reported
            // through this overload.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowed(adInfo);
            }
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        if (adListener != null) {
            // No fallback to onAdClosed(), so a plain IAdListener misses closes reported through
            // this overload.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdClosed(adInfo);
            }
        }
    }

    @Override
    public void onStimulateSuccess(AdExtraRewardInfo adExtraRewardInfo) {
        if (adListener != null) {
            // Without IAdListener2 the reward info is lost, and onStimulateSuccess() is not called
            // instead.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onStimulateSuccess(adExtraRewardInfo);
            }
        }
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        if (adListener != null) {
            // No fallback to onAdClicked(), so a plain IAdListener misses clicks reported through
            // this overload.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdClicked(adInfo);
            }
        }
    }
}
