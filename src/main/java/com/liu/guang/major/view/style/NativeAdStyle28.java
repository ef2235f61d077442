/*
 * Binds a full card with title, description, button, icon, ad tag and close control, plus an
 * AdMarqueeView that the constructor configures. Clicks go only to the button tv_ad_btn, not the
 * whole card. setDisplayMarquee keeps the marquee's visibility in step with the flag it passes to
 * the base class. No banner render is set, although getBannerContainer returns fl_ad_img.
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

public class NativeAdStyle28 extends BaseFeedRender {

    /**
     * Held as a plain View and cast to AdMarqueeView only where marquee methods are called. It is
     * null when the layout has no adMarqueeView.
     */
    private final View mAdMarqueeView;

    public NativeAdStyle28(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
        // mAdContainer is already usable once super has returned. The lookup is done once here and
        // reused by setDisplayMarquee.
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);
        // The null check lets a layout without the marquee skip setup. The style value 3 and the
        // two three-colour arrays are handed to the marquee as they stand.
        if (mAdMarqueeView != null) {
            ((AdMarqueeView) mAdMarqueeView).setAdMarqueeViewStyle(3);
            ((AdMarqueeView) mAdMarqueeView).setMultiColors(new int[]{0xFF3ADCFF, 0xFFF74DFF, 0xFF49FF41}, new int[]{0xFFFF5959, 0xFFF3FF32, 0xFF4BFFFC});
        }

    }

    @Override
    public void setDisplayMarquee(boolean displayMarquee) {
        // The base class receives the flag first; then the marquee is shown for true and hidden
        // for false.
        super.setDisplayMarquee(displayMarquee);
        if (displayMarquee) {
            ViewUtils.show(mAdMarqueeView);
        } else {
            ViewUtils.hide(mAdMarqueeView);
        }
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_28;
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_desc);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.tv_ad_icon);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    protected void initBannerRender() {

    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.iv_tag);
    }

}
