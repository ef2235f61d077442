package com.liu.guang.adcore.core;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.customad.AdParams;
import com.liu.guang.adcore.customad.ICustomAd;
import com.liu.guang.adcore.customad.ICustomAdapter;
import com.liu.guang.adcore.customad.ICustomBiddingCallback;
import com.liu.guang.adcore.core.listeners.IAdInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's ad network, handed to the SDK in LGSdkParams.customAdapters: its reward videos load
 * at once and show when asked, reporting through the listener the SDK put in AdParams.
 */
final class TestAdapter implements ICustomAdapter {
    private final String name;
    /**
     * The code position of each ad loaded, in order; an ad is known by its index here.
     */
    final List<String> loads = new ArrayList<>();
    /**
     * The index of each ad shown, in order.
     */
    final List<Integer> shown = new ArrayList<>();

    TestAdapter(String name) {
        this.name = name;
    }

    @Override
    public void init(Context context, LGSdkParams params, IAdInitCallback callback) {
        callback.initFinish(true, "");
    }

    @Override
    public String getAdSourceName() {
        return name;
    }

    @Override
    public boolean isSupportS2SBiddingMode() {
        return false;
    }

    @Override
    public ICustomAd createRewardVideoAd(Context context, AdParams adParams) {
        return new ICustomAd() {
            private int index;

            @Override
            public void loadAd(Context c) {
                index = loads.size();
                loads.add(adParams.getPositionId());
                adParams.getAdListener().onAdLoaded();
            }

            @Override
            public NativeAd<?> showAd(Activity activity) {
                shown.add(index);
                adParams.getAdListener().onAdShowed();
                return null;
            }

            @Override
            public void onBiddingCallbackSet(ICustomBiddingCallback biddingCallback) {
            }

            @Override
            public void requestS2SPrice() {
            }

            @Override
            public void onBiddingWin(String lossAdSourceName, double lossEcpmFen) {
            }

            @Override
            public void onBiddingLoss(String winAdSourceName, double winEcpmFen) {
            }

            @Override
            public void destroy() {
            }

            @Override
            public void onRewardVideoExtraData(String rewardVideoExtraData) {
            }

            @Override
            public void onRewardVideoExtraUserId(String userId) {
            }
        };
    }

    @Override
    public ICustomAd createSplashAd(Context context, AdParams adParams) {
        return null;
    }

    @Override
    public ICustomAd createFullVideoAd(Context context, AdParams adParams) {
        return null;
    }

    @Override
    public ICustomAd createNativeFeedAd(Context context, AdParams adParams) {
        return null;
    }

    @Override
    public ICustomAd createInteractionAd(Context context, AdParams adParams) {
        return null;
    }

    @Override
    public ICustomAd createBannerAd(Context context, AdParams adParams) {
        return null;
    }

    @Override
    public ICustomAd createExpressFeedAd(Context context, AdParams adParams) {
        return null;
    }

    @Override
    public void initWhenActivityStart(Activity activity) {
    }

    @Override
    public String getSDKVersionName() {
        return "1.0";
    }
}
