/*
 * Binds a layout with title, description and close control, plus a row of image slots,
 * multiple_img_container, filled from the ad's image URL list. setNativeDate lets the base class
 * bind the ad first, then loads the images through Universal Image Loader. The whole container
 * takes clicks, and no banner container is given.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.base.net.imageLoader.ImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NativeAdStyle4 extends BaseFeedRender {
    public NativeAdStyle4(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_4;
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public TextView getBtnTV() {
        return null;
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
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return null;
    }

    /**
     * The base class binds the ad before the row is touched. The row is filled only if the layout
     * has multiple_img_container; otherwise nothing more happens.
     */
    @Override
    public void setNativeDate(NativeAd<?> nativeAd) {
        super.setNativeDate(nativeAd);
        LinearLayout imgLayout = (LinearLayout) mAdContainer.findViewById(R.id.multiple_img_container);
        if (imgLayout != null) {
            initImgLayout(imgLayout,nativeAd.getImageUrlList());
        }
    }

    /**
     * Each child of the container is a slot matched by index to a URL. A null or empty list hides
     * the whole row; otherwise the row is shown after the slots are set.
     */
    private void initImgLayout(LinearLayout container,List<String> imgList) {
        if (imgList != null && !imgList.isEmpty()) {
            // Loads at most one URL per child. With 5 URLs and 3 children, 3 are loaded. With 2
            // URLs and 3 children, 2 are loaded and the third child is made invisible.
            int size = Math.min(imgList.size(), container.getChildCount());
            // Walks every child, not only the loaded ones, so slots left over from an earlier,
            // longer list become invisible again.
            for (int i = 0; i < container.getChildCount(); i++) {
                // Each child must be an ImageView, or the cast throws.
                ImageView iv = (ImageView) container.getChildAt(i);
                if (i < size) {
                    ViewUtils.show(iv);
                    // Loading is handed to the shared ImageLoader instance with the project's
                    // default options; the call returns before the image arrives.
                    ImageLoader.getInstance().displayImage(imgList.get(i), iv, ImageOptionUtils.getDefaultOption());
                } else {
                    // INVISIBLE, unlike GONE, keeps the empty slot's space in the row, so the
                    // loaded images keep their positions.
                    iv.setVisibility(View.INVISIBLE);
                }
            }
            ViewUtils.show(container);
        } else {
            ViewUtils.hide(container);
        }
    }
    @Override
    public ImageView getAdTagIV() {
        return null;
    }

}
