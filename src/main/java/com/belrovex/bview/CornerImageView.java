/*
 * Draws the image clipped to a rounded rectangle. Corner radii come from XML attributes, and each
 * corner falls back to the common radius. setAutoCircle or setCusCorner can replace these radii.
 * onSizeChanged turns the radii into a path over the view bounds, and draw uses that path as a
 * mask, so the radius setters only take effect at the next size change.
 */
package com.belrovex.bview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calvovik.hkuj.R;

public class CornerImageView extends AppCompatImageView {
    /**
     * Common radius in pixels that each per-corner attribute defaults to; imgRadius 8 with
     * imgTopLeftRadius 0 gives corners 0, 8, 8, 8.
     */
    float mRadius;

    float mTopLeftRadius;

    float mBottomLeftRadius;

    float mTopRightRadius;

    float mBottomRightRadius;

    private Paint mSrcPaint = new Paint();//绘制图片的画笔

    private Paint mDstPaint = new Paint();//绘制圆角矩形的画笔

    private Path mPath;

    private RectF mRectF;

    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float mRadiis[];

    private boolean mUseCusCorner = false;
    private boolean mAutoCircle = false;

    private int mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner;


    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        mRadius = typedArray.getDimension(R.styleable.RoundImageView_imgRadius, 0f);

        mTopLeftRadius = typedArray.getDimension(R.styleable.RoundImageView_imgTopLeftRadius, mRadius);
        mTopRightRadius = typedArray.getDimension(R.styleable.RoundImageView_imgTopRightRadius, mRadius);
        mBottomLeftRadius = typedArray.getDimension(R.styleable.RoundImageView_imgBottomLeftRadius, mRadius);
        mBottomRightRadius = typedArray.getDimension(R.styleable.RoundImageView_imgBottomRightRadius, mRadius);
        typedArray.recycle();

        mPath = new Path();
        mRectF = new RectF();


        mRadiis = new float[]{
                mTopLeftRadius, mTopLeftRadius,
                mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius,
                mBottomLeftRadius, mBottomLeftRadius
        };


        mSrcPaint.setAntiAlias(true);
        mSrcPaint.setDither(true);
        mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mDstPaint.setAntiAlias(true);
        mDstPaint.setDither(true);
        mDstPaint.setColor(0xFF000000);

        mRightBottomCorner = 0;
        mRightTopCorner = 0;
        mLeftBottomCorner = 0;
        mLeftTopCorner = 0;
    }

    public void setAutoCircle(boolean enable) {
        this.mAutoCircle = enable;
    }


    public void setCusCorner(int radius) {
        mUseCusCorner = true;
        setCusCorner(radius, radius, radius, radius);
    }

    /**
     * The parameters run left-top, left-bottom, right-top, right-bottom, which differs from the
     * array order used in onSizeChanged.
     */
    public void setCusCorner(int leftTopCorner, int leftBottomCorner, int rightTopCorner, int rightBottomCorner) {
        mUseCusCorner = true;
        mLeftBottomCorner = leftBottomCorner;
        mLeftTopCorner = leftTopCorner;
        mRightTopCorner = rightTopCorner;
        mRightBottomCorner = rightBottomCorner;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mPath.reset();
        mRectF.set(0, 0, w, h);

        // Auto circle takes precedence over custom corners. Its radius is half the width by
        // integer division, so a width of 101 gives 50.
        if (mAutoCircle) {
            float d = w / 2;
            mRadiis = new float[]{
                    d, d,
                    d, d,
                    d, d,
                    d, d
            };
        } else if (mUseCusCorner) {
            // Custom corners replace the XML radii; with neither option set, the array built in
            // the constructor is kept.
            mRadiis = new float[]{
                    this.mLeftTopCorner, this.mLeftTopCorner,//左上角
                    this.mRightTopCorner, this.mRightTopCorner,//右上角
                    this.mRightBottomCorner, this.mRightBottomCorner,//右下角
                    this.mLeftBottomCorner, this.mLeftBottomCorner//左下角
            };
        }
        mPath.addRoundRect(mRectF, mRadiis, Path.Direction.CW);
    }


    @Override
    public void draw(Canvas canvas) {
        // The first layer gets the opaque black path as a mask. The second layer uses SRC_IN, so
        // restoring it onto the mask keeps image pixels only inside the path. The outer restore
        // then composites the result onto the canvas. Both layers cover only mRectF.
        canvas.saveLayer(mRectF, mDstPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(mPath, mDstPaint); // 先绘制圆角形状作为遮罩
        canvas.saveLayer(mRectF, mSrcPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);// 因为paint使用PorterDuff.Mode.SRC_IN 所以这里最终绘制出来的效果是原图和mPath交叉部分
        canvas.restore();
        canvas.restore();
    }
}
