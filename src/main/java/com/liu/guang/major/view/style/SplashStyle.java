/*
 * Renders a native ad as a splash page with a blurred background and a three-second countdown
 * ring. setNativeDate caches the ring, close button and background, sizes the ring and the
 * close-button margins, and builds a 0-to-1 animator that fills the ring and clicks the close
 * button when it ends. It then runs the base binding and calls loading(). loading() posts
 * loadSuccess(), which shows the background only for tall containers and starts the countdown. The
 * banner render's tryAndShow override blurs each shown bitmap into the background, and destroy()
 * detaches and cancels the animator.
 */
package com.liu.guang.major.view.style;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.utils.common.ViewUtils;
import com.liu.guang.major.view.CircleProgressView2;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 过度页的样式
 * </pre>
 */

public class SplashStyle extends BaseFeedRender {
    /**
     * The countdown ring, filled from 0 to 1 by mAnimator.
     */
    private CircleProgressView2 mProgress;
    /**
     * Built in setNativeDate and set to null by destroy; loadSuccess checks for null before
     * starting it.
     */
    private ValueAnimator mAnimator;
    private View mClose;
    /**
     * Receives the blurred copy of the banner bitmap. It is assigned in setNativeDate, so
     * tryAndShow needs that call to have run before any image is shown.
     */
    private ImageView mBg;

    public SplashStyle(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    protected void initBannerRender() {
        AdvancedBannerRender render = new AdvancedBannerRender(getBannerContainer()) {

            @Override
            protected void tryAndShow(Bitmap bitmap, ImageView img) {
                // The base draws the bitmap first, and then the same bitmap is blurred for the
                // background.
                super.tryAndShow(bitmap, img);
                // blurBitmap returns null if any step throws, and in that case the background is
                // hidden.
                final Bitmap blurBitmap = blurBitmap(img.getContext(), bitmap);
                if (blurBitmap != null) {
                    mBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mBg.setImageBitmap(blurBitmap);
                } else {
                    ViewUtils.hide(mBg);
                }
            }
        };
        render.setImageStyle(1);
        setBannerRender(render);
    }


    @Override
    public void setNativeDate(NativeAd<?> nativeDate) {
        // getCloseBtn returns mClose, so it stays null until this line runs.
        mProgress = mAdContainer.findViewById(R.id.sceneadsdk_splash_ad_close_progress);
        mClose = mAdContainer.findViewById(R.id.close_btn);
        mBg = mAdContainer.findViewById(R.id.sceneadsdk_splash_ad_iv_bg);
        // Throws if the layout has no progress view with this id.
        Context context = mProgress.getContext();
        Resources res = context.getResources();
        int width = res.getDimensionPixelOffset(R.dimen.lg_sdk_splash_style_close_progress_width);
        mProgress.setProcessColor(ContextCompat.getColor(context, R.color.lg_sdk_splash_style_close_progress_color));
        mProgress.setProcessWidth(width);
        // 调整关闭按钮的margin
        ViewGroup.LayoutParams layoutParams = mClose.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Half the ring's stroke width, truncated: a 6 px stroke gives 3 px margins on every
            // side, and a 5 px stroke gives 2 px.
            int margin = (int) (width / 2f);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) layoutParams;
            layoutParams1.setMargins(margin, margin, margin, margin);
            // Reassigning the params makes the view request a new layout with the changed margins.
            mClose.setLayoutParams(layoutParams);
        }
        // Progress fraction goes from 0 to 1 over the duration set below.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mProgress.updateProcess(v);
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clicking programmatically runs whatever click listener is on the close button.
                // destroy removes this listener before cancel, because cancel() would otherwise
                // also call onAnimationEnd.
                mClose.performClick();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 3 seconds, which is 3000 ms.
        mAnimator.setDuration(TimeUnit.SECONDS.toMillis(3L));
        // The base binding runs only after the views are cached and the animator is built.
        super.setNativeDate(nativeDate);
        // The animator is handed to the ring here, but it is only started later, in loadSuccess.
        mProgress.setAnimator(mAnimator);
        loading();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_splash_style_layout_1;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getClickView() {
        // The same sceneadsdk_splash_ad_layout_other view that loading() makes visible.
        return mAdContainer.findViewById(R.id.sceneadsdk_splash_ad_layout_other);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        // Returns the cached field, which is null until setNativeDate has run.
        return mClose;
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, blurred and overlaid as noted
     * below, or null if any step throws. The RenderScript context is destroyed in every case.
     */
    protected Bitmap blurBitmap(Context context, Bitmap bitmap) {
        Bitmap copy = null;
        RenderScript rs = null;
        try {
            copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            rs = RenderScript.create(context.getApplicationContext());
            final Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
            final Allocation blurOutputAlloc = Allocation.createFromBitmap(rs, copy);
            final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and 5 gives a mild blur.
            blur.setRadius(5f);
            blur.setInput(overlayAlloc);
            blur.forEach(blurOutputAlloc);
            // The blurred pixels are copied back into copy, which then becomes the canvas target.
            blurOutputAlloc.copyTo(copy);
            // 给模糊后的图片叠加半透明灰色蒙层
            Canvas canvas = new Canvas(copy);
            canvas.drawColor(Color.parseColor("#80666666"));
        } catch (Exception e) {
            // Failure is reported as null, so the tryAndShow override hides the background.
            copy = null;
        } finally {
            if (null != rs) {
                rs.destroy();
            }
        }
        return copy;
    }

    protected void loading() {
        final ViewGroup parent = getBannerContainer();
        View loadingRoot = mAdContainer.findViewById(R.id.sceneadsdk_splash_ad_layout_other);
        loadingRoot.setVisibility(View.VISIBLE);
        // Posted rather than called directly, so loadSuccess runs later on the UI thread, after
        // setNativeDate returns, when measured sizes can be read.
        parent.post(new Runnable() {
            @Override
            public void run() {
                loadSuccess();
            }
        });
    }

    protected void loadSuccess() {
        if (mAdContainer != null) {
            // Height-to-width ratio. A 1080x2340 container gives about 2.17, which is above 16/9
            // (about 1.78), so the background shows; 1080x1920 gives exactly 16/9 and hides it. A
            // zero width gives NaN, which hides it, or Infinity, which shows it.
            float radio = mAdContainer.getMeasuredHeight() * 1f / mAdContainer.getMeasuredWidth();
            if (radio > 16f / 9f) {
                ViewUtils.show(mBg);
            } else {
                ViewUtils.hide(mBg);
            }
        }
        // This is null after destroy, so a post that runs after destroy starts nothing.
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    public void destroy() {
        if (mAnimator != null) {
            // Listeners are removed before cancel, because cancel also calls onAnimationEnd, which
            // would click the close button.
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

}
