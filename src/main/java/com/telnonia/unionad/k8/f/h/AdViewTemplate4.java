/*
 * Renders a native ad into a layout whose title and description slots come from two text views,
 * with the whole container as the click target and no tag, banner image, button or banner
 * container. Besides the text, setNativeDate fills a row of image views from the ad's URL list. It
 * lets the base class bind the data first. It then loads each URL into the matching child with
 * Glide and blanks out any slots left over.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.d.AdDataModel;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;
import com.telnonia.unionad.k8.g.ViewHelper;

import java.util.List;

public class AdViewTemplate4 extends AbstractAdViewRenderer {
    public AdViewTemplate4(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        // The title slot reads the news_info view, while the description slot below reads
        // news_title, so the ids are crossed relative to the slot names.
        return mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    public ImageView getAdTagIV() {
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public View getClickView() {
        // Returning the container itself makes the entire ad area the click target instead of a
        // single button.
        return mAdContainer;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_4;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public void setNativeDate(AdDataModel<?> nativeDate) {

        super.setNativeDate(nativeDate);

        // The image row is optional: a layout without multiple_img_container gives null here, and
        // only the base binding applies.
        LinearLayout container = mAdContainer.findViewById(R.id.multiple_img_container);
        if (container != null) {
            initImgLayout(container, nativeDate.getImageUrlList());
        }
    }

    /**
     * Every child of the container must be an ImageView, or the cast throws. Only min(URL count,
     * child count) slots are loaded. With 5 URLs and 3 children, 3 images load; with 2 URLs and 3
     * children, 2 load and the third child is made invisible.
     */
    private void initImgLayout(LinearLayout container, List<String> imageUrlList) {
        // A null or empty list hides the whole row instead of leaving empty image slots on screen.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            ViewHelper.hide(container);
            return;
        }
        final int realImgCount = Math.min(imageUrlList.size(), container.getChildCount());

        for (int i = 0; i < container.getChildCount(); i++) {
            ImageView iv = (ImageView) container.getChildAt(i);
            if (i < realImgCount) {
                ViewHelper.show(iv);
                Glide.with(iv.getContext())
                        .load(imageUrlList.get(i))
                        .into(iv);
            } else {
                // INVISIBLE keeps the unused slot's space in the row, so the loaded images stay in
                // the same positions they would hold with a full list.
                iv.setVisibility(View.INVISIBLE);
            }
        }
        // Shown after the loop, so a row hidden by an earlier empty-list call becomes visible
        // again once URLs arrive.
        ViewHelper.show(container);
    }
}
