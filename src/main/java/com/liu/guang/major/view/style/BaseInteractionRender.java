/*
 * Base for interaction ad renderers: it replaces the default banner renderer with an
 * AdvancedBannerRender and wires a countdown renderer to the view from getCountdownTV, and
 * renderCountdownTime forwards each tick to that renderer.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;
import com.liu.guang.major.view.countdown_render.DefaultCountdownRender;
import com.liu.guang.major.view.countdown_render.ICountdownRender;

public abstract class BaseInteractionRender extends BaseNativeAdRender implements IInteractionAdRender {
    private ICountdownRender mCountdownRender;

    /**
     * The super constructor inflates the container and calls initBannerRender first, so
     * getCountdownTV runs during construction, when only base state such as mAdContainer is ready.
     */
    public BaseInteractionRender(Context context, ViewGroup parentContainer) {
        super(context, parentContainer);
        initCountdownRender();
    }

    @Override
    protected void initBannerRender() {
        AdvancedBannerRender adImageRender = new AdvancedBannerRender(getBannerContainer());
        int imageStyle = getImageStyle();
        // Zero, the default from getImageStyle, keeps the renderer's own image style; subclasses
        // override getImageStyle to choose another.
        if (imageStyle != 0) {
            adImageRender.setImageStyle(imageStyle);
        }
        setBannerRender(adImageRender);
    }

    @Override
    public void setNativeDate(NativeAd<?> adItem) {
        super.setNativeDate(adItem);
    }

    protected void initCountdownRender() {
        TextView countdownTv = getCountdownTV();
        if (countdownTv != null) {
            setCountdownTimeRender(new DefaultCountdownRender(countdownTv));
        }
    }

    void setCountdownTimeRender(ICountdownRender countdownRender) {
        mCountdownRender = countdownRender;
    }

    @Override
    public void renderCountdownTime(int seconds) {
        // When the layout has no countdown view, no renderer is set and ticks are ignored.
        if (mCountdownRender != null) {
            mCountdownRender.render(seconds);
        }
    }

    protected int getImageStyle() {
        return 0;
    }

    @Override
    public void setEnableDownloadGuide(boolean enable) {

    }
}
