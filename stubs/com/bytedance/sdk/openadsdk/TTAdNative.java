// Stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk; not served here, not rebuilt).
// Each load answers at once through the listener it was given: an ad built from the slot (its
// code id, count and accepted size), or an error when the slot has no code id. Each ad's eCPM
// (a string in fen, the unit the loaders read) is the one last set with setEcpm: none (null)
// unless a test sets one.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TTAdNative {

    private static final int ERROR_CODE_EMPTY = 40006;
    private static final String ERROR_MSG_EMPTY = "code id is empty";

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private static volatile String ecpm;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        if (TextUtils.isEmpty(adSlot.getCodeId())) {
            listener.onError(ERROR_CODE_EMPTY, ERROR_MSG_EMPTY);
            return;
        }
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
            ads.add(new TTFeedAd(adSlot, newAdView(adSlot), ecpmInfo(adSlot)));
        }
        listener.onFeedAdLoad(ads);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (TextUtils.isEmpty(adSlot.getCodeId())) {
            listener.onError(ERROR_CODE_EMPTY, ERROR_MSG_EMPTY);
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd(ecpmInfo(adSlot));
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached();
        listener.onFullScreenVideoCached(ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(adSlot.getCodeId())) {
            listener.onError(ERROR_CODE_EMPTY, ERROR_MSG_EMPTY);
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(ecpmInfo(adSlot));
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }

    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        if (TextUtils.isEmpty(adSlot.getCodeId())) {
            listener.onSplashLoadFail(new CSJAdError(ERROR_CODE_EMPTY, ERROR_MSG_EMPTY));
            return;
        }
        CSJSplashAd ad = new CSJSplashAd(newAdView(adSlot), ecpmInfo(adSlot));
        listener.onSplashLoadSuccess(ad);
        listener.onSplashRenderSuccess(ad);
    }

    /** The ad's creative: a plain grey block of the slot's accepted size. */
    private View newAdView(AdSlot adSlot) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        int width = adSlot.getImgAcceptedWidth() > 0 ? adSlot.getImgAcceptedWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = adSlot.getImgAcceptedHeight() > 0 ? adSlot.getImgAcceptedHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /** The eCPM (fen) that the ads of later loads carry; null, the default, is no eCPM. */
    public static void setEcpm(String ecpmFen) {
        ecpm = ecpmFen;
    }

    /** Served by Pangle itself for the slot's code id, at the eCPM set with setEcpm. */
    private static MediationAdEcpmInfo ecpmInfo(AdSlot adSlot) {
        return new MediationAdEcpmInfo("pangle", adSlot.getCodeId(), ecpm, UUID.randomUUID().toString());
    }

    /** Runs once, when the view is first attached to a window (at once if it already is). */
    static void onFirstAttach(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
