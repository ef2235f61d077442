/*
 * Binds a feed-style native ad that has no icon or title view but adds an optional marquee view
 * and a discount tag. The marquee view is looked up once in the constructor and hidden, then shown
 * or hidden each time setDisplayMarquee is called, after the base class has handled the same flag.
 * The other getters look up views by id in mAdContainer on every call, and an AdvancedBannerRender
 * draws the image into the fl_ad_img frame.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

/**
 * <pre>
 *     desc   : 原生广告样式（信息流效果）
 * </pre>
 */

public class NativeAdStyle8 extends BaseFeedRender {

    /**
     * Cached once in the constructor, and null when the layout has no adMarqueeView.
     */
    private final View mAdMarqueeView;

    public NativeAdStyle8(Context context, ViewGroup container) {
        super(context, container);
        // This runs after super(...) returns, so it searches whatever mAdContainer the base
        // constructor set up.
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);
        if (mAdMarqueeView != null) {
            // The marquee starts hidden and appears only after setDisplayMarquee(true).
            ViewUtils.hide(mAdMarqueeView);
        }
    }

    @Override
    public void setDisplayMarquee(boolean flag) {
        // The base handling runs first, and then the marquee visibility follows the same flag.
        super.setDisplayMarquee(flag);
        if (flag) {
            ViewUtils.show(mAdMarqueeView);
        } else {
            ViewUtils.hide(mAdMarqueeView);
        }
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_8;
    }

    @Override
    public ImageView getIconIV() {
        // Returns null here and in getAdTitleTV because this style supplies no icon or title view.
        return null;
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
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
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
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
        return  mAdContainer.findViewById(R.id.fl_shake_group);
    }

    @Override
    protected TextView getAdDiscountTV() {
        // Only this style among these overrides the discount-label getter. Since the other
        // subclasses are concrete, the base class must already provide a default.
        return mAdContainer.findViewById(R.id.discount_tag);
    }
}
