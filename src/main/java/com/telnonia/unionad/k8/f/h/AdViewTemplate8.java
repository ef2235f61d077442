/*
 * Binds a native ad into a layout with a discount tag and a marquee view but no icon or title;
 * getIconIV and getAdTitleTV return null. The tag, button, description, banner frame, shake group
 * and discount text all come from the container. The marquee view is looked up once in the
 * constructor and starts hidden. Each later setDisplayMarquee call lets the base class handle the
 * switch, then shows or hides the marquee.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;
import com.telnonia.unionad.k8.g.ViewHelper;

public class AdViewTemplate8 extends AbstractAdViewRenderer {

    /**
     * Cached at construction; it stays null if the layout has no adMarqueeView.
     */
    private final View mAdMarqueeView;

    public AdViewTemplate8(Context context, ViewGroup adContainer) {
        super(context, adContainer);
        // Runs right after super, so the container must already hold its child views by the time
        // the base constructor returns.
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);
        if (mAdMarqueeView != null) {
            // Starting hidden means the marquee appears only after setDisplayMarquee(true) is
            // called.
            ViewHelper.hide(mAdMarqueeView);
        }
    }

    @Override
    public void setDisplayMarquee(boolean isSwitchOn) {
        // The base class handles the switch first; this override adds only the marquee view's
        // visibility.
        super.setDisplayMarquee(isSwitchOn);
        if (isSwitchOn) {
            ViewHelper.show(mAdMarqueeView);
        } else {
            ViewHelper.hide(mAdMarqueeView);
        }
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_8;
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ViewGroup getShakeContainer() {
        return mAdContainer.findViewById(R.id.fl_shake_group);
    }

    @Override
    protected TextView getAdDiscountTV() {
        // Only this template in the package supplies a discount text view.
        return mAdContainer.findViewById(R.id.discount_tag);
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }
}
