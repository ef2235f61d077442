/*
 * Renders one ad into a container and then fits the banner height to the ad's proportions. A
 * ready-made ad view is attached directly and resized on its first real layout, while an image ad
 * is loaded with Glide from its first URL, retried once on failure, and sized from the loaded
 * bitmap. The layout callbacks read mImageStyle and videoMode when they run, so these setters take
 * effect only if called before render or before the first layout. The retry counter and the
 * pre-layout guards are per-instance state shared by every render call.
 */
package com.telnonia.unionad.k8.f.i;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telnonia.unionad.k8.d.AdDataModel;
import com.telnonia.unionad.k8.f.IBannerView;
import com.telnonia.unionad.k8.g.ViewHelper;
import com.belrovex.bview.CornerImageView;
import com.belrovex.ss.tools.ThreadUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerViewRenderer implements IBannerView {

    public static final String TAG = "BannerRender";
    /**
     * 1 means 16:9 mode: portrait ad views and images with ratio at most 0.8 get a 16:9 height.
     * Any other value keeps an image's own proportions and forces landscape ad views to 9:16.
     */
    private int mImageStyle = 1;
    /**
     * 0 resizes the container through tryAndShow(View), and 1 resizes the ad view itself through
     * tryAndShow1. Any other value attaches the view without resizing.
     */
    private int videoMode = 0;
    protected ViewGroup bannerContainer;
    /**
     * About 1.778, so a 1080 px wide banner gets height 1080 / 1.778 = 607 after int truncation.
     */
    public static final float DEFAULT_RATIO = 16f / 9;
    private int mCusRoundCorner;
    private boolean mUseCircleImageView;
    /**
     * Set only by the four-corner constructor, which also sets mCusRoundCorner to -1 so
     * generateImageView reaches the per-corner branch.
     */
    private boolean mIsPartCorner;
    private int mLeftTopCorner;
    private int mRightTopCorner;
    private int mRightBottomCorner;
    private int mLeftBottomCorner;
    // 保存图片的url，以便重试
    private String mImgUrl;
    public static final int MAX_RETRY_TIMES = 1;// 最多重试一次
    /**
     * Counts load failures for this instance and is never reset, so the one allowed retry is
     * shared across all render calls.
     */
    private int mCurrentRetryTimes;
    /**
     * Ensures that at most one layout-change listener is registered while the container width is
     * still 0.
     */
    private boolean mHasCallPreDraw = false;
    /**
     * getAndIncrement lets only the first layout callback re-run tryAndShow(Bitmap).
     */
    private final AtomicInteger mPreDrawTimes = new AtomicInteger(0);

    float ratio;

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public BannerViewRenderer(ViewGroup bannerContainer) {
        this(bannerContainer, false);
    }

    public BannerViewRenderer(ViewGroup bannerContainer, int leftTopCorner, int rightTopCorner,
                              int rightBottomCorner, int leftBottomCorner) {
        this.bannerContainer = bannerContainer;
        mUseCircleImageView = false;
        mIsPartCorner = true;
        mCusRoundCorner = -1;
        mLeftTopCorner = leftTopCorner;
        mLeftBottomCorner = leftBottomCorner;
        mRightTopCorner = rightTopCorner;
        mRightBottomCorner = rightBottomCorner;
        mCurrentRetryTimes = 0;
    }

    public BannerViewRenderer(ViewGroup bannerContainer, boolean useCircleImageView) {
        this(bannerContainer, useCircleImageView, -1);
    }

    public BannerViewRenderer(ViewGroup bannerContainer, int cusRoundCorner) {
        this(bannerContainer, false, cusRoundCorner);
    }

    /**
     * mIsPartCorner stays false here, so a plain ImageView is used unless the circle flag or a
     * positive corner radius is given.
     */
    public BannerViewRenderer(ViewGroup bannerContainer, boolean useCircleImageView, int cusRoundCorner) {
        this.bannerContainer = bannerContainer;
        mUseCircleImageView = useCircleImageView;
        mCusRoundCorner = cusRoundCorner;
        mCurrentRetryTimes = 0;
    }

    public void setImageStyle(int imageStyle) {
        mImageStyle = imageStyle;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }


    @Override
    public void render(final AdDataModel<?> nativeDate) {
        if (bannerContainer == null || nativeDate == null) {
            return;
        }
        final View advancedView = nativeDate.getAdvancedView();
        if (advancedView != null) {
            // Detaching first avoids the IllegalStateException addView throws for a child that
            // already has a parent.
            ViewHelper.removeParent(advancedView);
            // -1 is MATCH_PARENT, so the ad view fills the container in both directions.
            bannerContainer.addView(advancedView, -1, -1);
            if (videoMode == 0) {
                tryAndShow(advancedView);
            } else if (videoMode == 1) {
                tryAndShow1(advancedView);
            }
            return;
        }
        final List<String> imageUrlList = nativeDate.getImageUrlList();
        if (imageUrlList == null || imageUrlList.size() == 0) {
            return;
        }
        final ImageView imageView = generateImageView();
        // Only the first URL is shown, and it is stored so checkAndRetry can reload it.
        mImgUrl = imageUrlList.get(0);
        final RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtils.d(TAG, "onLoadFailed ");
                checkAndRetry(this, imageView);
                // Returning false lets Glide continue its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                LogUtils.d(TAG, "onResourceReady ");
                // Only a BitmapDrawable resizes the banner; an animated image is shown as Glide
                // delivers it.
                Bitmap loadedImage = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
                if (loadedImage != null) {
                    tryAndShow(loadedImage, imageView);
                }
                // Returning false lets Glide still set the drawable into imageView itself.
                // tryAndShow has already set the bitmap and sized the banner.
                return false;
            }
        };
        LogUtils.d(TAG, "render banner ad by img url " + mImgUrl);
        startLoadImg(requestListener, imageView);
        // The load starts before the view is attached, so the container width can still be 0 when
        // the image arrives; tryAndShow(Bitmap) handles that case.
        bannerContainer.addView(imageView, -1, -1);

    }

    protected ImageView generateImageView() {
        ImageView imageView;
        // Precedence: circle first, then a positive uniform radius, then per-corner radii, then a
        // plain ImageView.
        if (mUseCircleImageView) {
            CornerImageView shapeIV = new CornerImageView(bannerContainer.getContext());
            shapeIV.setAutoCircle(true);
            imageView = shapeIV;
        } else if (mCusRoundCorner > 0) {
            CornerImageView shapeIV = new CornerImageView(bannerContainer.getContext());
            shapeIV.setCusCorner(mCusRoundCorner);
            imageView = shapeIV;
        } else if (mIsPartCorner) {
            CornerImageView shapeIV = new CornerImageView(bannerContainer.getContext());
            // CornerImageView receives the corners as left-top, left-bottom, right-top, right-bottom, not
            // in the constructor's parameter order.
            shapeIV.setCusCorner(mLeftTopCorner, mLeftBottomCorner, mRightTopCorner, mRightBottomCorner);
            imageView = shapeIV;
        } else {
            imageView = new ImageView(bannerContainer.getContext());
        }
        // CENTER_CROP is the default; tryAndShow(Bitmap) switches to FIT_XY when the height
        // follows the image ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected void tryAndShow(final View advancedView) {
        // This runs only once: the listener is removed on the first layout with real sizes.
        advancedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int advancedWidth = advancedView.getWidth();
                int advancedHeight = advancedView.getHeight();
                // Zero sizes mean the view is not laid out yet. The listener stays registered and
                // waits for a later pass.
                if (advancedWidth == 0 || advancedHeight == 0) {
                    return;
                }
                advancedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                double ratio = (double) advancedWidth / advancedHeight;
                // Example with a 1080 px container: a 640x360 view in style 1 keeps ratio 1.778,
                // giving height 607. In another style it becomes 9/16, giving 1080 / 0.5625 =
                // 1920.
                boolean is169 = mImageStyle == 1;
                if (advancedHeight < advancedWidth) {
                    if (!is169) {
                        ratio = 9.0 / 16;
                    }
                } else if (is169) {
                    ratio = DEFAULT_RATIO;
                }

                int viewWidth = bannerContainer.getWidth();
                int viewHeight = bannerContainer.getHeight();
                int expectHeight = (int) (viewWidth / ratio);
                LogUtils.d(TAG, "img width : " + advancedWidth + ", img height : " + advancedHeight);
                LogUtils.d(TAG, "view width : " + viewWidth + ", view height : " + viewHeight);
                // The layout params are touched only on a real change, so no extra layout pass is
                // requested when the height already fits.
                if (expectHeight != viewHeight) {
                    LogUtils.d(TAG, " : " + viewHeight + " to " + expectHeight);
                    ViewGroup.LayoutParams bannerLayoutParams = bannerContainer.getLayoutParams();
                    bannerLayoutParams.height = expectHeight;
                    bannerContainer.requestLayout();
                }

            }
        });

    }

    protected void tryAndShow1(final View advancedView) {
        advancedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int advancedWidth = advancedView.getWidth();
                int advancedHeight = advancedView.getHeight();
                if (advancedWidth == 0 || advancedHeight == 0) {
                    return;
                }

                // Example: a 720x1280 portrait video in a 1080 px container uses 16:9, giving
                // expectHeight 607 and expectWidth 607 * 0.5625 = 341 after truncation.
                double ratio;
                boolean portrait;
                if (advancedHeight < advancedWidth) {
                    // 视频横图
                    ratio = (double) advancedWidth / advancedHeight;
                    portrait = false;
                } else {
                    // 视频竖图
                    ratio = DEFAULT_RATIO;
                    portrait = true;
                }
                int viewWidth = bannerContainer.getWidth();
                int viewHeight = bannerContainer.getHeight();
                int expectHeight = (int) (viewWidth / ratio);
                // the width keeps the video's own aspect ratio
                int expectWidth = (int) (expectHeight * ((double) advancedWidth / advancedHeight));
                LogUtils.d(TAG, "img width : " + advancedWidth + ", img height : " + advancedHeight);
                LogUtils.d(TAG, "view width : " + viewWidth + ", view height : " + viewHeight);
                // The listener is removed only when an update is applied. If the sizes already
                // match, it stays and recomputes on every later layout.
                if (expectHeight != viewHeight || expectWidth != viewWidth) {
                    LogUtils.d(TAG, "更新高度 from : " + viewHeight + " to " + expectHeight);
                    advancedView.getLayoutParams().height = expectHeight;
                    if (expectWidth != 0) {
                        advancedView.getLayoutParams().width = expectWidth;
                    }
                    if (portrait) {
                        // Only portrait video gets a black background, behind its
                        // narrower-than-banner frame.
                        advancedView.setBackgroundColor(Color.parseColor("#000000"));
                    }
                    bannerContainer.requestLayout();
                    advancedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    protected void tryAndShow(final Bitmap bitmap, final ImageView imageView) {
        LogUtils.d(TAG, "tryAndShow ");
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int viewWidth = bannerContainer.getWidth();
        // Example with a 1080 px container: a 600x900 image (ratio 0.667) in style 1 gets the 16:9
        // height of 607. A 1200x400 image (ratio 3) gets 360 and FIT_XY.
        if (viewWidth != 0) {
            int viewHeight = (int) (viewWidth / DEFAULT_RATIO);
            double ratio = (double) imageWidth / imageHeight;
            int setHeight;
            if (mImageStyle == 1 && ratio <= 0.8) {
                setHeight = viewHeight;
                LogUtils.d(TAG, "使用16:9比例的高度 " + setHeight);
            } else {
                setHeight = (int) (viewWidth / ratio);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LogUtils.d(TAG, "使用图片比例的高度 " + setHeight);
            }
            LogUtils.d(TAG, "img width : " + imageWidth + ", img height : " + imageHeight
                    + ", view width : " + viewWidth + ", view height : " + setHeight);
            // The height is always written, but requestLayout is called only when it differs from
            // the 16:9 height. An equal value relies on the next layout pass.
            bannerContainer.getLayoutParams().height = setHeight;

            if (viewHeight != setHeight) {
                LogUtils.d(TAG, "update render banner height from : " + viewHeight + " to " + setHeight);
                bannerContainer.requestLayout();
            }
        } else {
            // The container has no width yet, so sizing waits for the image view's first layout
            // change.
            if (!mHasCallPreDraw) {
                LogUtils.d(TAG, "tryAndShow viewWidth == 0");
                mHasCallPreDraw = true;
                imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        LogUtils.d(TAG, "onLayoutChangeListener " + left + "," + top + "," + right + "," + bottom);
                        // Removing the listener inside the callback keeps it to a single run, even
                        // if it triggers another layout.
                        imageView.removeOnLayoutChangeListener(this);
                        int times = mPreDrawTimes.getAndIncrement();
                        if (times == 0) {
                            tryAndShow(bitmap, imageView);
                        }
                    }
                });
            }
        }
        // The bitmap is set immediately in both branches, including while sizing still waits for
        // layout.
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 用于处理广告banner图片加载失败是的重试机制
     */
    private void checkAndRetry(RequestListener<Drawable> simpleImageLoadingListener, ImageView imageView) {
        // 最多允许重试一次
        mCurrentRetryTimes++;
        LogUtils.d(TAG, "render ad banner fail and retry ，current retry time : " + mCurrentRetryTimes);
        // The first failure makes the count 1 and retries. A second failure makes it 2 and stops.
        if (mCurrentRetryTimes > MAX_RETRY_TIMES) {
            LogUtils.e(TAG, "render ad banner fail and retry fail : retry max times");
            return;
        }
        LogUtils.d(TAG, "render ad banner faile and start retry");
        // Glide starts no load inside its own callback, so the retry runs after it.
        ThreadUtils.runInUiThreadDelay(() -> startLoadImg(simpleImageLoadingListener, imageView), 0);
    }

    private void startLoadImg(RequestListener<Drawable> loadingListener, ImageView imageView) {
        // An empty URL starts no load, so neither listener callback ever fires.
        if (!TextUtils.isEmpty(mImgUrl)) {
            Glide.with(bannerContainer.getContext()).load(mImgUrl).listener(loadingListener).into(imageView);
        }
    }

}
