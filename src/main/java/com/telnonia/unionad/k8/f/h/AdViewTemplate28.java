/*
 * Drives layout gm_cus_view_style_28, which adds a marquee view to the usual icon, title, tag,
 * button, description, image area and close button. The marquee is found once in the constructor,
 * styled there and kept in a final field, and setDisplayMarquee later toggles its visibility. Only
 * the button is the click view. initBannerRender is empty, so no banner renderer is created even
 * though fl_ad_img is returned as the banner container.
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
import com.belrovex.bview.MarqView;

public class AdViewTemplate28 extends AbstractAdViewRenderer {
    /**
     * This holds the cached marquee view, unlike the getters, which search on every call; it stays
     * null when the layout has no adMarqueeView.
     */
    private final View mAdMarqueeView;

    public AdViewTemplate28(Context context, ViewGroup adContainer) {
        super(context, adContainer);
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);
        // Styling runs only when the view exists, and the cast throws ClassCastException if that
        // id belongs to a view that is not a MarqView.
        if (mAdMarqueeView != null) {
            ((MarqView) mAdMarqueeView).setNeonStyle(3);
            ((MarqView) mAdMarqueeView).setMultiColors(new int[]{-12919553, -569857, -11927743}, new int[]{-42663, -786638, -11796484});
        }
    }

    @Override
    public void setDisplayMarquee(boolean isDisplay) {
        // The parent handles the flag first; then this override shows or hides the marquee view.
        super.setDisplayMarquee(isDisplay);
        if (isDisplay) {
            ViewHelper.show(mAdMarqueeView);
        } else {
            ViewHelper.hide(mAdMarqueeView);
        }
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_28;
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.tv_ad_icon);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return ((TextView) mAdContainer.findViewById(R.id.tv_ad_desc));
    }

    @Override
    public View getClickView() {
        // This looks up tv_ad_btn directly, which is the same view that getBtnTV returns.
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    protected void initBannerRender() {

    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
