/*
 * Binds the views of another marquee-capable native ad layout to the feed renderer base. Each
 * override looks up its view in mAdContainer by id each time it is called, and returns null where
 * the layout has no such part. After super(...) has produced mAdContainer, the constructor looks
 * up the marquee, styles it by owner and hides it. setDisplayMarquee later toggles it. Banner
 * content is drawn by an AdvancedBannerRender inside fl_ad_img.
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

public class NativeAdStyle11 extends BaseFeedRender {

    /**
     * Set once in the constructor, and null if the layout lacks adMarqueeView, which skips the
     * styling block.
     */
    private final View mAdMarqueeView;

    public NativeAdStyle11(Context context, ViewGroup feedAdContainer, int owner) {
        super(context, feedAdContainer);
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);
        // The view found under adMarqueeView must really be an AdMarqueeView for the casts to
        // succeed. Owner 2 takes a pair of identical values, owner 3 takes two arrays of three,
        // and other owners keep only what setAdMarqueeViewStyle sets.
        if (mAdMarqueeView != null) {
            ((AdMarqueeView) mAdMarqueeView).setAdMarqueeViewStyle(owner);
            if (owner == 2) {
                ((AdMarqueeView) mAdMarqueeView).setColors(new int[]{0xFFFFCC00, 0xFFFFCC00});
            } else if (owner == 3) {
                ((AdMarqueeView) mAdMarqueeView).setMultiColors(new int[]{0xFFFF639F, 0xFFF74DFF, 0xFF9471FD},
                        new int[]{0xFFA4F4AB, 0xFFF3FF32, 0xFFFFA85F});
            }
            // Hidden at construction, so the marquee appears only after setDisplayMarquee(true).
            ViewUtils.hide(mAdMarqueeView);
        }
    }

    @Override
    public void setDisplayMarquee(boolean curr) {
        // The base handling runs before the hidden marquee is shown or hidden as the flag holds.
        super.setDisplayMarquee(curr);
        if (curr) {
            ViewUtils.show(mAdMarqueeView);
        } else {
            ViewUtils.hide(mAdMarqueeView);
        }
    }

    @Override
    protected void initBannerRender() {
        // The render is built over fl_ad_img, so the banner occupies that container.
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_11;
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
    public TextView getAdTitleTV() {
        // The layout's tv_ad_title is used as the description in getDesTV, so no title view is
        // returned.
        return null;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    /**
     * The click target and the button text view come from the same tv_ad_btn lookup.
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
