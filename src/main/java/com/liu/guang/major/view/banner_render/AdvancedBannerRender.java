/*
 * Renders a native ad into a banner container and resizes the container to fit the content's
 * proportions. render takes one of two paths. If the ad supplies its own view, that view is
 * attached and a layout listener sizes either the container or an inner media view once real sizes
 * exist; videoMode picks tryAndShow or tryAndShow1. Otherwise the first image URL is loaded into a
 * generated, optionally rounded ImageView, and tryAndShow(Bitmap, ImageView) sets the container
 * height from the bitmap. A failed image load is retried once with the same listener, and
 * setImageStyle and setVideoMode only affect render calls made after them.
 */
package com.liu.guang.major.view.banner_render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.base.net.imageLoader.ImageOptionUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.major.view.RoundImageView;
import com.liu.guang.major.view.media.MediaViewLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 具有高级功能的bannner Render<br/>
 * <h1> 具有高级功能的bannner Render具有以下优点： </h1>
 * <ol>
 *     <li> 安全性：图片加载失败后会重试</li>
 *     <li> 更新高度：根据图片高宽比更新banner container高度</li>
 *     <li> 可指定图片样式，默认是横版</li>
 * </ol>
 */
public class AdvancedBannerRender extends BaseBannerRender {
    public static final String TAG = "BannerRender";

    /**
     * Receives the ad view or image, and its layout params height is rewritten, so it must have
     * layout params by the time sizing runs.
     */
    protected ViewGroup bannerContainer;
    /**
     * First image URL of the last rendered ad; startLoadImg reads it, so a retry reloads the same
     * URL.
     */
    private String mImgUrl;
    /**
     * Defaults to HORIZONTAL; any other value, UNSPECIFY included, takes the non-horizontal
     * branches when sizing.
     */
    private int mImageStyle = ImageStyle.HORIZONTAL;
    /**
     * Only DEFAULT_MODE and MODE_1 trigger sizing of an ad-supplied view; any other value just
     * attaches it.
     */
    private int videoMode = VideoMode.DEFAULT_MODE;

    private boolean mUseCircleImageView;  //是否使用圆形ImageView
    private int mCusRoundCorner;   //圆角角度
    private boolean mIsPartCorner;  //是否开启局部圆角
    private int mLeftTopCorner;      //左上角角度
    private int mLeftBottomCorner;   //左下角角度
    private int mRightTopCorner;     //右上角角度
    private int mRightBottomCorner;  //右下角角度

    /**
     * With 1, the first failure raises the count to 1 and reloads, and the second raises it to 2
     * and stops, so there are at most two load attempts.
     */
    public static final int MAX_RETRY_TIMES = 1;    //重试次数
    /**
     * Set to 0 only in the constructors, so the limit covers all loads made by this instance, not
     * each render call.
     */
    private int mCurrentRetryTimes;

    /**
     * Makes tryAndShow(Bitmap, ImageView) register its layout-change listener at most once while
     * the container still has zero width.
     */
    private boolean mHasCallPreDraw     = false;
    /**
     * Lets the deferred re-run happen only for the first layout-change callback.
     */
    private final AtomicInteger mPreDrawTimes = new AtomicInteger(0);

    /**
     * Enables per-corner rounding; the arguments come in the order left-top, right-top,
     * right-bottom, left-bottom, which differs from the order later passed to setCusCorner.
     */
    public AdvancedBannerRender(ViewGroup bannerContainer, int leftTopCorner,
                                int rightTopCorner, int rightBottomCorner, int leftBottomCorner) {
        this.bannerContainer = bannerContainer;
        this.mUseCircleImageView  = false;
        this.mIsPartCorner        = true;
        this.mCusRoundCorner      = -1;
        this.mLeftTopCorner       = leftTopCorner;
        this.mLeftBottomCorner    = leftBottomCorner;
        this.mRightTopCorner      = rightTopCorner;
        this.mRightBottomCorner   = rightBottomCorner;
        this.mCurrentRetryTimes   = 0;
    }

    /**
     * The remaining constructors lead here; mIsPartCorner stays false, so the image is circular,
     * uniformly rounded when cusCorner is positive, or plain.
     */
    public AdvancedBannerRender(ViewGroup splashContainer, boolean isCircle, int cusCorner) {
        this.bannerContainer = splashContainer;
        this.mUseCircleImageView = isCircle;
        this.mCusRoundCorner = cusCorner;
        this.mCurrentRetryTimes = 0;
    }

    public AdvancedBannerRender(ViewGroup container) {
        this(container, false);
    }

    public AdvancedBannerRender(ViewGroup container, boolean isCircle) {
        this(container, isCircle, -1);
    }

    public AdvancedBannerRender(ViewGroup container, int cusCorner) {
        this(container, false, cusCorner);
    }

    public void setImageStyle(int imageStyle) {
        this.mImageStyle = imageStyle;
    }

    public void setVideoMode(int mode) {
        this.videoMode = mode;
    }
    /**
     * Does nothing on a null container or ad, and on the image path when the ad has no image URLs.
     */
    @Override
    public void render(NativeAd<?> ad) {
        if(bannerContainer == null || ad == null) {
            return;
        }
        View adView = ad.getAdvancedView();
        if(adView != null) {
            // Detach from any earlier parent first, since adding a view that already has a parent
            // throws IllegalStateException.
            ViewUtils.removeParent(adView);
            bannerContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            if(videoMode == VideoMode.DEFAULT_MODE) {
                tryAndShow(adView);
            }else if(videoMode == VideoMode.MODE_1){
                tryAndShow1(adView);
            }
            // The image path is skipped whenever the ad provides its own view.
            return;
        }
        List<String> imgUrlList = ad.getImageUrlList();
        if(imgUrlList == null || imgUrlList.size() == 0) {
            return;
        }
        final ImageView imageView = generateImageView();
        mImgUrl = imgUrlList.get(0);
        LogUtils.logi(TAG, "render banner ad by img url " + mImgUrl);
        ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                LogUtils.logi(TAG, "onLoadingComplete");
                // Posting defers sizing past the current call stack, so even if the loader answers
                // before startLoadImg returns, the ImageView has been added to the container by
                // the time tryAndShow runs.
                bannerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        tryAndShow(loadedImage, imageView);
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // Passing this same listener makes a retry deliver into the same imageView.
                checkAndRetry(this);
            }
        };
        startLoadImg(imageLoadingListener);
        bannerContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Picks the first matching shape: circle, then a uniform radius when mCusRoundCorner is
     * positive, then per-corner radii, else a plain ImageView; CENTER_CROP may later become FIT_XY
     * in tryAndShow(Bitmap, ImageView).
     */
    protected ImageView generateImageView() {
        ImageView imageView;
        if (mUseCircleImageView) {
            imageView = new RoundImageView(bannerContainer.getContext());
            ((RoundImageView) imageView).setAutoCircle(true);
        } else if (mCusRoundCorner > 0) {
            imageView = new RoundImageView(bannerContainer.getContext());
            ((RoundImageView) imageView).setCusCorner(mCusRoundCorner);
        } else if (mIsPartCorner) {
            imageView = new RoundImageView(bannerContainer.getContext());
            ((RoundImageView) imageView).setCusCorner(mLeftTopCorner, mLeftBottomCorner, mRightTopCorner, mRightBottomCorner);
        } else {
            imageView = new ImageView(bannerContainer.getContext());
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
    /**
     * Waits for a global layout with a non-zero size, then sets the container height to container
     * width divided by a chosen width/height ratio. With the HORIZONTAL style, a landscape view
     * keeps its own ratio and a portrait or square one gets DEFAULT_RATIO; other styles use the
     * view's ratio for portrait and 0.5625 for landscape. Example: ad view 1080x540, HORIZONTAL,
     * container 1080 wide gives ratio 2.0 and height 540.
     */
    protected void tryAndShow(final View adView) {
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imgWidth  = adView.getWidth();
                int imgHeight = adView.getHeight();
                if(imgWidth == 0 || imgHeight == 0) {
                    return;
                }
                // Removed on the first sized callback, so the ratio is taken from that layout only.
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                double imgWidthHeightRatio = (imgWidth * 1.0) / imgHeight;   //图片宽高比
                boolean isExpectedHorizontal = mImageStyle == ImageStyle.HORIZONTAL;   //是否期望横版
                double ratio = DEFAULT_RATIO;  //最终bannner size宽高比
                if(imgHeight < imgWidth) {
                    ratio = isExpectedHorizontal ? imgWidthHeightRatio : 0.5625;
                }else {
                    ratio = isExpectedHorizontal ? ratio : imgWidthHeightRatio ;
                }
                int bannerWidth  = bannerContainer.getWidth();
                int bannerHeight = bannerContainer.getHeight();
                int expectBannerHeight = (int) (bannerWidth / ratio);
                LogUtils.logi(TAG, "img width : " + imgWidth + ", img height : " + imgHeight);
                LogUtils.logi(TAG, "view width : " + bannerWidth + ", view height : " + bannerHeight);
                // Resizes only when the height changes, avoiding a needless layout pass.
                if(expectBannerHeight != bannerHeight) {
                    LogUtils.logi(TAG, " : " + bannerHeight + " to " + expectBannerHeight);
                    bannerContainer.getLayoutParams().height = expectBannerHeight;
                    bannerContainer.requestLayout();
                }
            }
        });
    }

    /**
     * Sizes the inner media view (the ad view itself unless it is a MediaViewLayout) instead of
     * the container. A landscape media view keeps its ratio, while a portrait or square one is
     * fitted into a DEFAULT_RATIO box over a black background. Example: a 720x1280 media view in a
     * container 1080 wide gets height 1080/1.778 = 607 and width 607*0.5625 = 341.
     */
    protected void tryAndShow1(final View adView) {
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View mediaView = adView;
                if(adView instanceof MediaViewLayout) {
                    mediaView = ((MediaViewLayout) adView).getMediaViewLayout();
                }
                int imgWidth  = mediaView.getWidth();
                int imgHeight = mediaView.getHeight();
                if(imgWidth == 0 || imgHeight == 0) {
                    return;
                }

                double imgWidthHeightRatio = (imgWidth * 1.0) / imgHeight;   //图片宽高比
                boolean needBlackBg = false;  //是否需要黑色背景
                double ratio = DEFAULT_RATIO;  //最终bannner size宽高比
                if(imgHeight < imgWidth) {
                    ratio = imgWidthHeightRatio;
                }else {
                    ratio = DEFAULT_RATIO;
                    needBlackBg = true;
                }
                int bannerWidth  = bannerContainer.getWidth();
                int bannerHeight = bannerContainer.getHeight();
                int expectBannerHeight = (int) (bannerWidth / ratio);
                int expectBannerWidth  = (int) (expectBannerHeight * imgWidthHeightRatio);
                LogUtils.logi(TAG, "img width : " + imgWidth + ", img height : " + imgHeight);
                LogUtils.logi(TAG, "view width : " + bannerWidth + ", view height : " + bannerHeight);
                // Compared with the container's size, not the media view's; the listener is
                // removed only after an update, so while both match it keeps checking on each
                // later layout.
                if(expectBannerHeight != bannerHeight || expectBannerWidth != bannerWidth) {
                    LogUtils.logi(TAG, "更新高度 from : " + bannerHeight + " to " + expectBannerHeight);
                    mediaView.getLayoutParams().height = expectBannerHeight;
                    // A width of 0, which happens while the container still has zero width, leaves
                    // the media view's width untouched.
                    if(expectBannerWidth != 0) {
                        mediaView.getLayoutParams().width = expectBannerWidth;
                    }
                    if(needBlackBg) {
                        adView.setBackgroundColor(Color.parseColor("#000000"));
                    }
                    bannerContainer.requestLayout();
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Once the container has a width, the height is that width over the image ratio. A HORIZONTAL
     * style with a ratio of 0.8 or less instead uses the 16:9 height and keeps center cropping.
     * Example: width 1080 with a 600x300 bitmap gives 540 with FIT_XY; a 400x600 bitmap gives 607,
     * cropped.
     */
    protected void tryAndShow(Bitmap loadedImage, final ImageView imageView) {
        LogUtils.logi(TAG, "tryAndShow ");
        int imgWidth  = loadedImage.getWidth();
        int imgHeight = loadedImage.getHeight();
        int bannerWidth  = bannerContainer.getWidth();
        //宽度为0时，注册布局变化回调，布局完成后再计算
        if(bannerWidth != 0 ) {
            int bannerHeight = (int) (bannerWidth / DEFAULT_RATIO);
            double imgWidthHeightRatio = (imgWidth * 1.0) / imgHeight;
            int imgExpectHeight =0;
            if(mImageStyle == ImageStyle.HORIZONTAL && imgWidthHeightRatio <= 0.8){
                LogUtils.logi(TAG, "使用16:9比例的高度 " + bannerHeight);
                imgExpectHeight = bannerHeight;
            }else {
                imgExpectHeight = (int) (bannerWidth / imgWidthHeightRatio);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LogUtils.logi(TAG, "使用图片比例的高度 " + imgExpectHeight);
            }

            LogUtils.logi(TAG, "img width : " + imgWidth + ", img height : " + imgHeight
                    + ", view width : " + bannerWidth + ", view height : " + imgExpectHeight);
            // The height is always written, but a layout is requested only when it differs from
            // the 16:9 height, not from the container's present height.
            bannerContainer.getLayoutParams().height = imgExpectHeight;
            if(bannerHeight != imgExpectHeight) {
                LogUtils.logi(TAG, "update render banner height from : " + bannerHeight + " to " + imgExpectHeight);
                bannerContainer.requestLayout();
            }
        }else if(!mHasCallPreDraw) {
            LogUtils.logi(TAG, "tryAndShow viewWidth == 0");
            mHasCallPreDraw = true;
            imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LogUtils.logi(TAG, "onLayoutChangeListener " + left + "," + top + "," + right+ ","+ bottom);
                    imageView.removeOnLayoutChangeListener(this);
                    if(mPreDrawTimes.getAndIncrement() == 0) {
                        tryAndShow(loadedImage, imageView);
                    }
                }
            });
        }
        // The bitmap is shown on every path, including before any deferred sizing.
        imageView.setImageBitmap(loadedImage);
    }

    private void checkAndRetry(SimpleImageLoadingListener imageLoadingListener) {
        mCurrentRetryTimes ++;
        LogUtils.logi(TAG, "render ad banner fail and retry ，current retry time : "
                + mCurrentRetryTimes);
        if(mCurrentRetryTimes > MAX_RETRY_TIMES) {
            LogUtils.loge(TAG, "render ad banner fail and retry fail : retry max times");
            return;
        }
        LogUtils.logi(TAG, "render ad banner faile and start retry");
        startLoadImg(imageLoadingListener);
    }

    private void startLoadImg(ImageLoadingListener imageLoadingListener) {
        // With no URL nothing is loaded and no listener callback fires, so the image view stays
        // empty.
        if(!TextUtils.isEmpty(mImgUrl)) {
            ImageLoader.getInstance().loadImage(mImgUrl, ImageOptionUtils.getDefaultOption(),
                    imageLoadingListener);
        }
    }
}
