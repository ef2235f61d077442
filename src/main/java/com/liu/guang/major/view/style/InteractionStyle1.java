/*
 * Interstitial ad style that maps its own layout ids to the getters the base renderer calls, and
 * plugs in a custom banner renderer. The renderer looks at how many image URLs the ad has and
 * fills either one large image container or a row of small thumbnails. Each getter looks up its
 * view by id in mAdContainer on every call instead of caching it. getBannerIV and getIconIV return
 * null for this layout, so images reach the screen only through the banner renderer.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.utils.PxUtils;
import com.liu.guang.base.net.imageLoader.ImageOptionUtils;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;
import com.liu.guang.major.view.banner_render.BaseBannerRender;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InteractionStyle1 extends BaseInteractionRender {
    /**
     * Upper bound on the thumbnail row; URLs after the third are ignored.
     */
    private static final int MAX_SMALL_IMG_COUNT = 3;

    public InteractionStyle1(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void initBannerRender() {
        // Both containers come from the same layout. The second one must be a LinearLayout because
        // renderSmallImgLayout casts each thumbnail's layout params to LinearLayout.LayoutParams.
        setBannerRender(
                new BannerRender(
                        getBannerContainer(),
                        (LinearLayout) mAdContainer.findViewById(R.id.naive_interction_little_img_container)));
    }

    @Override
    public TextView getCountdownTV() {
        return (TextView) mAdContainer.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.naive_interction_ad_close_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.naive_interction_bigimg_iv);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.naive_interction_title_tv);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.native_interction_ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.naive_interction_ad_click_btn);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.naive_interction_subTitle_tv);
    }

    @Override
    public ImageView getBannerIV() {
        // No standalone banner image view in this layout; images go through BannerRender.
        return null;
    }

    @Override
    public View getClickView() {
        // The click view uses a different id from the button text view returned by getBtnTV.
        return mAdContainer.findViewById(R.id.interction_title_img);
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_interction_style_1;
    }

    /**
     * Holds the two target containers and shared image options. The container that is not chosen
     * for an ad is neither hidden nor cleared here.
     */
    private static class BannerRender extends BaseBannerRender {
        /**
         * Fetched once per renderer and reused for every thumbnail it loads.
         */
        private DisplayImageOptions mImageLoaderOpt = ImageOptionUtils.getDefaultOption();
        private ViewGroup simpleBannerContainer;
        private LinearLayout multBannerContainer;

        public BannerRender(ViewGroup simpleBannerContainer, LinearLayout multBannerContainer) {
            this.simpleBannerContainer = simpleBannerContainer;
            this.multBannerContainer = multBannerContainer;
        }

        @Override
        public void render(NativeAd<?> ad) {
            if (ad == null) {
                return;
            }

            List<String> imgUrl = ad.getImageUrlList();
            // Two or more URLs choose the thumbnail row; null, empty or single-URL lists use the
            // large layout. For example, 1 URL gives the large image, and 5 URLs give a row
            // showing the first 3.
            if (imgUrl != null && imgUrl.size() > 1) {
                renderSmallImgLayout(ad);
            } else {
                renderBigImgLayout(ad);
            }
        }

        private void renderBigImgLayout(NativeAd<?> ad) {
            // A fresh AdvancedBannerRender is built on each call with image style 1.
            AdvancedBannerRender bannerRender = new AdvancedBannerRender(simpleBannerContainer);
            bannerRender.setImageStyle(1);
            bannerRender.render(ad);
            ViewUtils.show(simpleBannerContainer);
        }

        private void renderSmallImgLayout(NativeAd<?> ad) {
            // If the layout has no thumbnail row, the ad shows no images at all.
            if (multBannerContainer == null) {
                return;
            }
            // Clears earlier thumbnails so a second render does not stack the new images onto the
            // old ones.
            multBannerContainer.removeAllViews();
            List<String> imgUrls = ad.getImageUrlList();
            // For example, 5 URLs give 3 images and 2 URLs give 2.
            int imgCount = Math.min(imgUrls.size(), MAX_SMALL_IMG_COUNT);
            for (int i = 0; i < imgCount; i++) {
                String url = imgUrls.get(i);
                // An empty URL is skipped and its slot is not refilled from a later URL, so for
                // [a, "", c, d] only a and c appear.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                ImageView img = new ImageView(multBannerContainer.getContext());
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setBackgroundColor(
                        multBannerContainer.getContext().getResources().getColor(R.color.lg_sdk_naive_interction_ad_img_bg));
                multBannerContainer.addView(img);
                // The cast works because addView gives the child its parent's
                // LinearLayout.LayoutParams, so this must come after addView.
                LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                imgLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                // Each thumbnail is a fixed 104 dp wide, fills the row's height, and has margins
                // of 2.5 dp on the left and 2 dp on the right, all converted to pixels.
                imgLayoutParams.width = PxUtils.dip2px(104);
                imgLayoutParams.setMargins(PxUtils.dip2px(2.5f), 0, PxUtils.dip2px(2f), 0);
                img.setLayoutParams(imgLayoutParams);
                ImageLoader.getInstance().displayImage(url, img, mImageLoaderOpt);
            }
            // The row is shown even when every URL was empty and no child was added.
            ViewUtils.show(multBannerContainer);
        }
    }
}
