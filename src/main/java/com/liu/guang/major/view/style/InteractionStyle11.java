/*
 * Interstitial ad style with a close button and an animated bottom button that serves as both the
 * click view and the button text view. The constructor caches that button and starts an endless
 * pulse on it. setNativeDate then sets the ad's button text on it after the base class has filled
 * the other views. The layout has no title, banner image or icon view, so those getters return
 * null.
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
 * 带关闭按钮的样式
 */
public class InteractionStyle11 extends BaseInteractionRender {
    /**
     * Cached in the constructor for the animation, the click view and setNativeDate.
     */
    private final TextView mBottomBtn;

    public InteractionStyle11(Context context, ViewGroup parent) {
        super(context, parent);

        mBottomBtn = mAdContainer.findViewById(R.id.bottom_btn);
        // Pulses between 90% and full size around the centre, never growing past the original
        // size.
        ScaleAnimation shakeAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // REVERSE with INFINITE repeats makes the button shrink and grow back forever, with each
        // 200 ms half-cycle going one way.
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimation.setDuration(200);
        // There is no null check, so the layout must contain R.id.bottom_btn.
        mBottomBtn.setAnimation(shakeAnimation);
        shakeAnimation.start();
    }

    @Override
    public TextView getCountdownTV() {
        return mAdContainer.findViewById(R.id.native_interction_countdown_text);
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
        // This layout has no title view.
        return null;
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
        // Same id as mBottomBtn, so both the base class and setNativeDate write button text to one
        // view.
        return mAdContainer.findViewById(R.id.bottom_btn);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.sceneadsdk_sub_title);
    }

    @Override
    public View getClickView() {
        return mBottomBtn;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_interction_style_11;
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    protected int getImageStyle() {
        return 1;
    }

    @Override
    public void setNativeDate(NativeAd<?> ad) {
        super.setNativeDate(ad);
        // Only the extra setText is guarded; super receives a null ad as it is.
        if (ad != null) {
            mBottomBtn.setText(ad.getBtnText());
        }
    }
}
