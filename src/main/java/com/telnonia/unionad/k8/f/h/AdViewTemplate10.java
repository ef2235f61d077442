/*
 * Style-10 ad template with a MarqView marquee: the constructor styles and hides it, and
 * setDisplayMarquee later shows or hides it. Other getters return children of mAdContainer by id,
 * or null for the title, banner image and icon slots; the button id serves both getBtnTV and
 * getClickView.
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

public class AdViewTemplate10 extends AbstractAdViewRenderer {

    private final View mAdMarqueeView;

    /**
     * marqueeDrawStyle goes straight to setNeonStyle; only values 2 and 3 also get colors: 2 a
     * two-entry array holding one color twice, 3 two three-color arrays, any other value none.
     */
    public AdViewTemplate10(Context context, ViewGroup container, int marqueeDrawStyle) {
        super(context, container);
        mAdMarqueeView = mAdContainer.findViewById(R.id.adMarqueeView);

        // The view with id adMarqueeView must be a MarqView or these casts throw
        // ClassCastException; without that id the setup is skipped.
        if (mAdMarqueeView != null) {
            ((MarqView) mAdMarqueeView).setNeonStyle(marqueeDrawStyle);
            if (marqueeDrawStyle == 2) {
                ((MarqView) mAdMarqueeView).setColors(new int[]{0xFFFF9CB1, 0xFFFF9CB1});
            } else if (marqueeDrawStyle == 3) {
                ((MarqView) mAdMarqueeView).setMultiColors(new int[]{0xFF3ADCFF, 0xFFF74DFF, 0xFF49FF41},
                        new int[]{0xFFFF5959, 0xFFF3FF32, 0xFF4BFFFC});
            }
            // Hiding here keeps the marquee invisible until setDisplayMarquee(true) is called.
            ViewHelper.hide(mAdMarqueeView);
        }
    }

    @Override
    public void setDisplayMarquee(boolean isDisplay) {
        // The marquee is shown or hidden as isDisplay holds. The flag also reaches the base class.
        super.setDisplayMarquee(isDisplay);
        if (isDisplay) {
            ViewHelper.show(mAdMarqueeView);
        } else {
            ViewHelper.hide(mAdMarqueeView);
        }
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_10;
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
        // Same id as getBtnTV, so the button is the click target.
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
