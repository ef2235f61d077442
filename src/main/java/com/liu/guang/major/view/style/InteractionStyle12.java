/*
 * Interstitial ad style with a close button whose countdown row turns into a title image when time
 * runs out. The constructor caches the bottom button, countdown row and title image, and starts an
 * endless pulse on the button. A custom countdown renderer, an inner class, reads the row and
 * image fields to switch them at zero. setNativeDate adds the ad's button text to the bottom
 * button after the base class has run.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.major.view.countdown_render.BaseTextCountdownRender;

/**
 * 带关闭按钮的插页样式，倒计时结束后显示标题图
 */
public class InteractionStyle12 extends BaseInteractionRender {
    private TextView mBottomBtn;
    /**
     * Row holding the countdown text; it is hidden once the countdown reaches zero.
     */
    private LinearLayout llCountdownTitle;
    /**
     * Image shown in place of the countdown row at zero.
     */
    private ImageView sceneTitleIv;

    public InteractionStyle12(Context context, ViewGroup parent) {
        super(context, parent);

        mBottomBtn = mAdContainer.findViewById(R.id.bottom_btn);
        llCountdownTitle = mAdContainer.findViewById(R.id.ll_countdown_title);
        sceneTitleIv = mAdContainer.findViewById(R.id.scene_title_iv);
        // Pulses between 90% and full size around the centre, forever, with each 200 ms half-cycle
        // going one way.
        ScaleAnimation shakeAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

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
        return R.layout.lg_sdk_interction_style_12;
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
    protected void initCountdownRender() {
        // Replaces the countdown renderer with one that swaps views at zero; the countdown view is
        // looked up once here and kept by the renderer.
        setCountdownTimeRender(new CountdownTimeRender(getCountdownTV()));
    }

    /**
     * A non-static inner class, so render can reach llCountdownTitle and sceneTitleIv on the outer
     * instance.
     */
    private class CountdownTimeRender extends BaseTextCountdownRender {

        CountdownTimeRender(TextView tv) {
            super(tv);
        }

        @Override
        public void render(int leftTime) {
            TextView tv = getTextView();
            // If the countdown text view is missing, the swap at zero is skipped too.
            if (tv != null) {
                if (leftTime > 0) {
                    // For example, leftTime 5 shows "5秒".
                    tv.setText(String.format("%d秒", leftTime));
                } else {
                    // At zero or below the text is not updated; the whole row is hidden and the
                    // title image shown instead.
                    llCountdownTitle.setVisibility(View.GONE);
                    sceneTitleIv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setNativeDate(NativeAd<?> ad) {
        super.setNativeDate(ad);
        if (ad != null) {
            mBottomBtn.setText(ad.getBtnText());
        }
    }
}
