/*
 * Style-11 ad template built like AdViewTemplate10, with the same view ids and the same marquee
 * handling, differing only in the layout resource and the marquee colors. The constructor styles
 * and hides the MarqView, and setDisplayMarquee later shows or hides it; the title, banner image
 * and icon slots return null.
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

public class AdViewTemplate11 extends AbstractAdViewRenderer {

    private final View mAdMarqueeView;

    /**
     * marqueeDrawStyle goes straight to setNeonStyle; value 2 also gets a two-entry array with one
     * color repeated, value 3 gets two three-color arrays, and any other value sets no colors
     * here.
     */
    public AdViewTemplate11(Context context, ViewGroup container, int marqueeDrawStyle) {
        super(context, container);
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);

        // The view with id adMarqueeView must be a MarqView, or the casts throw
        // ClassCastException; a layout without that id skips all marquee setup.
        if (mAdMarqueeView != null) {
            ((MarqView) mAdMarqueeView).setNeonStyle(marqueeDrawStyle);
            if (marqueeDrawStyle == 2) {
                ((MarqView) mAdMarqueeView).setColors(new int[]{0xFFFFCC00, 0xFFFFCC00});
            } else if (marqueeDrawStyle == 3) {
                ((MarqView) mAdMarqueeView).setMultiColors(new int[]{0xFFFF639F, 0xFFF74DFF, 0xFF9471FD},
                        new int[]{0xFFA4F4AB, 0xFFF3FF32, 0xFFFFA85F});
            }
            // Left hidden so nothing shows until setDisplayMarquee(true).
            ViewHelper.hide(mAdMarqueeView);
        }
    }

    @Override
    public void setDisplayMarquee(boolean isDisplay) {
        // Shows or hides the marquee according to isDisplay; the base class also receives the flag.
        super.setDisplayMarquee(isDisplay);
        if (isDisplay) {
            ViewHelper.show(mAdMarqueeView);
        } else {
            ViewHelper.hide(mAdMarqueeView);
        }
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_11;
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
        // Same id as getBtnTV: the button, not the whole card, is the click target.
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
        return mAdContainer.findViewById(R.id.fl_shake_group);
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
    public ImageView getIconIV() {
        return null;
    }
}
