/*
 * Image view whose height follows its width at the source image's aspect ratio. The source size is
 * recorded from the sample_src attribute, setWidthAndHeight, the first frame of an
 * AnimationDrawable background, setImageBitmap or setImageResource; if it is still unknown at
 * measure time, it is read from the current BitmapDrawable. onMeasure takes the width from the
 * spec and derives the height from it.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.liu.guang.R;

public class AdaptationImageView extends AppCompatImageView {
    /**
     * -1 marks an unknown width and triggers the fallback in onMeasure.
     */
    private int mSrcWidth = -1;
    private int mSrcHeight;
    private int mSampleSrc = -1;
    private Context mContext;

    public AdaptationImageView(Context context) {
        this(context, null);
    }

    public AdaptationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdaptationImageView);
        // 0 when the attribute is absent, in which case init reads no size.
        mSampleSrc = a.getResourceId(R.styleable.AdaptationImageView_sample_src, 0);
        a.recycle();
        init();
    }

    private void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; outWidth and outHeight
        // carry the size.
        options.inJustDecodeBounds = true;

        if (mSampleSrc !=0) {
            BitmapFactory.decodeResource(mContext.getResources(), mSampleSrc, options);
            mSrcHeight = options.outHeight;
            mSrcWidth = options.outWidth;
        }
    }

    /**
     * Only invalidates; the new ratio applies at the next measure pass.
     */
    public void setWidthAndHeight(int w, int h) {
        mSrcWidth = w;
        mSrcHeight = h;
        invalidate();
    }

    /**
     * Only a non-empty AnimationDrawable whose first frame is a live bitmap updates the size;
     * other drawables leave it as it was.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable){
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animDrawable = (AnimationDrawable) drawable;
                if (animDrawable.getNumberOfFrames() > 0) {
                    Drawable firstDrawable = animDrawable.getFrame(0);
                    if (firstDrawable != null && firstDrawable instanceof BitmapDrawable) {
                        Bitmap image = ((BitmapDrawable) firstDrawable).getBitmap();
                        if (null != image && !image.isRecycled()) {
                            mSrcWidth = image.getWidth();
                            mSrcHeight = image.getHeight();
                        }
                    }
                }
            }
        }
        super.setBackgroundDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (null != bm && !bm.isRecycled()) {
            mSrcWidth = bm.getWidth();
            mSrcHeight = bm.getHeight();
        }
        super.setImageBitmap(bm);
    }

    /**
     * Reads the resource's bounds before handing it to the superclass.
     */
    @Override
    public void setImageResource(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(mContext.getResources(), resId, options);
        mSrcHeight = options.outHeight;
        mSrcWidth = options.outWidth;
        super.setImageResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The superclass measures first; its result is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mSrcWidth == -1 || mSrcHeight == -1) {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    mSrcWidth = bitmap.getWidth();
                    mSrcHeight = bitmap.getHeight();
                }
            }
        }

        // Example: a width of 1080 with a 750×300 source gives 1080 / 750 × 300 = 432. The width
        // mode is ignored.
        setMeasuredDimension(width, (int) (width * 1.0 / mSrcWidth * mSrcHeight));
    }
}
