// Stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk; not served here, not rebuilt).
// The splash view is the slot-sized block. Once attached it reports its show, a tap on it reports
// a click, and after a 5 s countdown it reports a close of type 2 (countdown over).
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {

    private static final long COUNTDOWN_MILLIS = 5000L;
    private static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View splashView;
    private final MediationBaseManager mediationManager;

    CSJSplashAd(View splashView, MediationAdEcpmInfo ecpmInfo) {
        this.splashView = splashView;
        this.mediationManager = new MediationBaseManager(ecpmInfo);
    }

    public View getSplashView() {
        return splashView;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        splashView.setOnClickListener(v -> listener.onSplashAdClick(this));
        TTAdNative.onFirstAttach(splashView, () -> {
            listener.onSplashAdShow(this);
            splashView.postDelayed(() -> {
                if (splashView.isAttachedToWindow()) {
                    listener.onSplashAdClose(this, CLOSE_TYPE_COUNT_DOWN_OVER);
                }
            }, COUNTDOWN_MILLIS);
        });
    }
}
