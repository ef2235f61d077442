/*
 * Supplies the feed renderer base with the views of one native ad layout, and adds a marquee that
 * can be turned on and off. Each getter searches mAdContainer by id on every call, with no
 * caching, and returns null for parts this layout lacks, such as the title and icon. The
 * constructor reads mAdContainer right after super(...), so the base constructor must already have
 * inflated the layout. It styles the marquee from owner and then hides it, so the marquee stays
 * hidden until setDisplayMarquee(true) runs.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.major.view.AdMarqueeView;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle10 extends BaseFeedRender {

    /**
     * Holds the marquee found in the constructor, or null when the layout has no adMarqueeView, in
     * which case no styling is applied.
     */
    private final View mAdMarqueeView;

    public NativeAdStyle10(Context context, ViewGroup feedAdContainer, int owner) {
        super(context, feedAdContainer);
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);
        // The cast requires the view with this id to be an AdMarqueeView, otherwise a
        // ClassCastException is thrown. Owner 2 also gets setColors with two equal values, owner 3
        // gets two three-value arrays through setMultiColors, and any other owner gets only the
        // style call.
        if (mAdMarqueeView != null) {
            ((AdMarqueeView) mAdMarqueeView).setAdMarqueeViewStyle(owner);
            if (owner == 2) {
                ((AdMarqueeView) mAdMarqueeView).setColors(new int[]{0xFFFF9CB1, 0xFFFF9CB1});
            } else if (owner == 3) {
                ((AdMarqueeView) mAdMarqueeView).setMultiColors(new int[]{0xFF3ADCFF, 0xFFF74DFF, 0xFF49FF41},
                        new int[]{0xFFFF5959, 0xFFF3FF32, 0xFF4BFFFC});
            }
            // The marquee starts hidden, so only an explicit setDisplayMarquee(true) makes it
            // visible.
            ViewUtils.hide(mAdMarqueeView);
        }
    }

    @Override
    public void setDisplayMarquee(boolean desc) {
        // The base class handles the call first, then the marquee hidden in the constructor is
        // shown or hidden as the flag holds.
        super.setDisplayMarquee(desc);
        if (desc) {
            ViewUtils.show(mAdMarqueeView);
        } else {
            ViewUtils.hide(mAdMarqueeView);
        }
    }

    @Override
    protected void initBannerRender() {
        // The banner render wraps the fl_ad_img container returned by getBannerContainer.
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_10;
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    /**
     * Returns no title view, because tv_ad_title is handed out as the description view by getDesTV
     * instead.
     */
    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    /**
     * Clicks are bound to the same tv_ad_btn view that getBtnTV returns, so the button text view
     * and the click target are one view.
     */
    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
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
    public ImageView getIconIV() {
        return null;
    }
}
