/*
 * RelativeLayout that clips its children to a rounded rectangle and fills that shape with a
 * background colour. The path is rebuilt from fixed per-corner radii on every size change.
 * dispatchDraw masks the colour and the children with two offscreen layers joined by SRC_IN. Radii
 * and colour come only from XML attributes and default to radius 0 and white.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.liu.guang.R;

public class RoundLayout extends RelativeLayout {


    float mRadius;
    private final Paint mSrcPaint = new Paint();
    private final Paint mDstPaint = new Paint();
    private Path mPath;
    private RectF mRectF;
    private float[] mRadiis;
    private int mBackColor;

    float mTopLeftRadius;
    float mTopRightRadius;
    float mBottomLeftRadius;
    float mBottomRightRadius;
    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        mRadius = ta.getDimension(R.styleable.RoundLayout_radius, 0);

        // Each corner falls back to the radius attribute when its own attribute is absent.
        mTopLeftRadius = ta.getDimension(R.styleable.RoundLayout_topLeftRadius, mRadius);
        mTopRightRadius = ta.getDimension(R.styleable.RoundLayout_topRightRadius, mRadius);
        mBottomLeftRadius = ta.getDimension(R.styleable.RoundLayout_bottomLeftRadius, mRadius);
        mBottomRightRadius = ta.getDimension(R.styleable.RoundLayout_bottomRightRadius, mRadius);
        mBackColor = ta.getColor(R.styleable.RoundLayout_backColor, Color.WHITE);
        ta.recycle();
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
        // The mask is painted in the background colour, so its alpha decides how much shows
        // through; a fully transparent backColor hides the children entirely.
        mDstPaint.setColor(mBackColor);
    }

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        mRectF.set(0, 0, w, h);
        mPath.addRoundRect(mRectF, mRadiis, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw the rounded mask, then composite the background and children into it with SRC_IN
        canvas.saveLayer(mRectF, mDstPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(mPath, mDstPaint);
        canvas.saveLayer(mRectF, mSrcPaint, Canvas.ALL_SAVE_FLAG);
        // Fills the layer before the children are drawn, which gives the rounded shape its colour.
        canvas.drawColor(mBackColor);
        super.dispatchDraw(canvas);
        canvas.restore();
        canvas.restore();
    }
}
