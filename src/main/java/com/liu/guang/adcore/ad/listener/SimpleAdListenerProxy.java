/*
 * Fans each ad event out first to one optional primary listener, then to each entry of an optional
 * list in iteration order, skipping nulls. Callbacks carrying AdInfo, ErrorInfo or reward data
 * reach only IAdListener2 implementations, except that clicks and show failures also fall back to
 * the no-argument form for other listeners. A proxy is itself an IAdListener2, so proxies can be
 * nested inside each other's lists. Both targets can be replaced at any time through the setters.
 */
package com.liu.guang.adcore.ad.listener;

import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.bean.AdExtraRewardInfo;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.List;

public class SimpleAdListenerProxy implements IAdListener2 {

    /**
     * Primary listener, always notified before the list entries; when it is null, only the list is
     * notified.
     */
    protected IAdListener adListener;

    /**
     * Held by reference, not copied, so entries the owner adds or removes later take effect on the
     * next event.
     */
    protected List<IAdListener> adListeners;

    /**
     * Builds a proxy with no primary listener, which leaves only the list to notify.
     */
    public SimpleAdListenerProxy(List<IAdListener> adListeners) {
        this(null, adListeners);
    }

    public SimpleAdListenerProxy(IAdListener adListener, List<IAdListener> adListeners) {
        this.adListener = adListener;
        this.adListeners = adListeners;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdListeners(List<IAdListener> adListeners) {
        this.adListeners = adListeners;
    }

    public IAdListener getAdListener() {
        return adListener;
    }

    public List<IAdListener> getAdListeners() {
        return adListeners;
    }

    /**
     * Only this callback logs. Like every no-argument callback here, it calls the primary listener
     * first, then each non-null list entry.
     */
    @Override
    public void onAdLoaded() {
        LogUtils.logd("lgsdk_AD_LOAD_MessageCenter","SimpleAdListenerProxy.onAdLoaded()");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }
    }

    @Override
    public void onAdFailed(String error) {
        if (adListener != null) {
            adListener.onAdFailed(error);
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }
        }
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }
    }

    @Override
    public void onAdShowed() {
        if (adListener != null) {
            adListener.onAdShowed();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onAdShowed();
                }
            }
        }
    }

    @Override
    public void onAdShowFailed() {
        // Converts the no-argument form into the ErrorInfo form with a fixed code. The result is
        // that a listener which is an IAdListener2 but not a proxy receives both
        // onAdShowFailed(errorInfo) and onAdShowFailed().
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(-500);
        errorInfo.setMessage("");
        onAdShowFailed(errorInfo);
    }

    @Override
    public void onAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }
    }

    @Override
    public void onSkippedVideo() {
        if (adListener != null) {
            adListener.onSkippedVideo();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        }
    }

    @Override
    public void onVideoFinish() {
        if (adListener != null) {
            adListener.onVideoFinish();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onVideoFinish();
                }
            }
        }

    }

    @Override
    public void onStimulateSuccess() {
        if (adListener != null) {
            adListener.onStimulateSuccess();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onStimulateSuccess();
                }
            }
        }
    }

    /**
     * Error and reward overloads go only to IAdListener2 implementations; a listener that
     * implements only IAdListener gets no notification at all for these events.
     */
    @Override
    public void onStimulateFail(ErrorInfo errorInfo) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onStimulateFail(errorInfo);
            }
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null && listener instanceof IAdListener2) {
                    ((IAdListener2) listener).onStimulateFail(errorInfo);
                }
            }
        }
    }

    @Override
    public void onAdShowed(AdInfo adInfo) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowed(adInfo);
            }
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                // instanceof is false for null, so null entries are skipped here without a
                // separate null check.
                if (listener instanceof IAdListener2) {
                    ((IAdListener2) listener).onAdShowed(adInfo);
                }
            }
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdClosed(adInfo);
            }
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener instanceof IAdListener2) {
                    ((IAdListener2) listener).onAdClosed(adInfo);
                }
            }
        }
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                // An IAdListener2 whose class has no runtime implementation of the AdInfo overload
                // throws AbstractMethodError. Catching it falls back to the no-argument
                // onAdClicked, so the click is still reported exactly once.
                try {
                    ((IAdListener2) adListener).onAdClicked(adInfo);
                } catch (AbstractMethodError e) {
                    adListener.onAdClicked();
                }
            } else {
                // Unlike the other AdInfo callbacks, a plain IAdListener still receives the
                // no-argument click here.
                adListener.onAdClicked();
            }
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener instanceof IAdListener2) {
                    try {
                        ((IAdListener2) listener).onAdClicked(adInfo);
                    } catch (AbstractMethodError e) {
                        listener.onAdClicked();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            }
        }
    }

    /**
     * Does not also call the no-argument onStimulateSuccess, so a caller that needs both forms
     * delivered must invoke both.
     */
    @Override
    public void onStimulateSuccess(AdExtraRewardInfo rewardInfo) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onStimulateSuccess(rewardInfo);
            }
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener instanceof IAdListener2) {
                    ((IAdListener2) listener).onStimulateSuccess(rewardInfo);
                }
            }
        }
    }

    /**
     * onRewardFinish is declared on IAdListener, so every non-null listener receives it, whether
     * or not it implements IAdListener2.
     */
    @Override
    public void onRewardFinish() {
        if (adListener != null) {
            adListener.onRewardFinish();
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    listener.onRewardFinish();
                }
            }
        }
    }

    @Override
    public void onAdShowFailed(ErrorInfo errorInfo) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowFailed(errorInfo);
            }
            // A proxy's no-argument onAdShowFailed builds its own ErrorInfo and fans out again,
            // so it is skipped here to avoid notifying its listeners twice.
            if (adListener != null && !(adListener instanceof GroupAdListenerProxy)
                    && !(adListener instanceof SimpleAdListenerProxy)) {
                adListener.onAdShowFailed();
            }
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    if (listener instanceof IAdListener2) {
                        ((IAdListener2) listener).onAdShowFailed(errorInfo);
                    }
                    // Example: for a list holding a SimpleAdListener and a nested proxy, the
                    // SimpleAdListener gets onAdShowFailed(errorInfo) and then onAdShowFailed().
                    // The nested proxy gets only onAdShowFailed(errorInfo), which it fans out to
                    // its own listeners by the same rule.
                    if (!(listener instanceof GroupAdListenerProxy)
                            && !(listener instanceof SimpleAdListenerProxy)) {
                        listener.onAdShowFailed();
                    }
                }
            }
        }
    }

    /**
     * Extra-reward data reaches only IAdListener2 list entries; plain IAdListener entries are
     * passed over silently.
     */
    @Override
    public void onAdExtraReward(AdExtraRewardInfo adExtraRewardInfo) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdExtraReward(adExtraRewardInfo);
            }
        }
        if (adListeners != null) {
            for (IAdListener listener : adListeners) {
                if (listener != null) {
                    if (listener instanceof IAdListener2) {
                        ((IAdListener2) listener).onAdExtraReward(adExtraRewardInfo);
                    }
                }
            }
        }
    }
}
