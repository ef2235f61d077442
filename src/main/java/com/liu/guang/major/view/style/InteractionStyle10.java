/*
 * Interstitial ad style with an icon that maps its layout ids to the base renderer's getters. The
 * constructor caches a separate bottom button, starts an endless pulsing scale animation on it,
 * and makes it the click view. setNativeDate lets the base class fill the ad views first, then
 * copies the ad's button text onto the bottom button.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.NativeAd;

/**
 * 带icon的样式
 */
public class InteractionStyle10 extends BaseInteractionRender {
    /**
     * Cached once because the constructor animation, getClickView and setNativeDate all use the
     * same view.
     */
    private final TextView mBottomBtn;

    public InteractionStyle10(Context context, ViewGroup parent) {
        super(context, parent);

        mBottomBtn = mAdContainer.findViewById(R.id.bottom_btn);
        // Scales between 90% and 105% of the button's size, around its centre.
        ScaleAnimation shakeAnimation = new ScaleAnimation(0.9f, 1.05f, 0.9f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // REVERSE with INFINITE repeats makes the button grow and shrink back forever, with each
        // 200 ms half-cycle going one way.
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimation.setDuration(200);
        // There is no null check, so the layout must contain R.id.bottom_btn or construction
        // fails.
        mBottomBtn.setAnimation(shakeAnimation);
        shakeAnimation.start();
    }

    @Override
    public TextView getCountdownTV() {
        return (TextView) mAdContainer.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        // This is default_btn, a different view from the animated bottom button, which gets its
        // text only in setNativeDate.
        return (TextView) mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public View getClickView() {
        return mBottomBtn;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_interction_style_10;
    }

    @Override
    protected int getImageStyle() {
        return 1;
    }

    @Override
    public void setNativeDate(NativeAd<?> ad) {
        // A null ad still reaches super; only the extra button text is guarded.
        super.setNativeDate(ad);
        if (ad != null) {
            mBottomBtn.setText(ad.getBtnText());
        }
    }
}
