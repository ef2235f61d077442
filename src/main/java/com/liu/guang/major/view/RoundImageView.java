/*
 * ImageView drawn inside a rounded-rectangle mask. draw() paints the mask path into an offscreen
 * layer, then draws the whole view into a second layer that is composited onto the mask with
 * SRC_IN, so only pixels under the path remain. Corner radii come from XML attributes,
 * setCusCorner or setAutoCircle. They are turned into a path only in onSizeChanged, so the setters
 * take effect at the next size change. Auto-circle wins over custom corners, and custom corners
 * win over the attribute radii.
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
import android.widget.ImageView;

import com.liu.guang.R;

public class RoundImageView extends ImageView {

    float mRadius;
    private final Paint mSrcPaint = new Paint();
    private final Paint mDstPaint = new Paint();
    private Path mPath;
    private RectF mRectF;
    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] mRadiis;

    private boolean mUseCusCorner = false;


    private int mLeftTopCorner;
    private int mLeftBottomCorner;
    private int mRightTopCorner;
    private int mRightBottomCorner;


    private boolean mAutoCircle = false;

    float mTopLeftRadius;
    float mTopRightRadius;
    float mBottomLeftRadius;
    float mBottomRightRadius;
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        mRadius = ta.getDimension(R.styleable.RoundImageView_imgRadius, 0);

        // Each corner falls back to imgRadius when its own attribute is absent; for example,
        // imgRadius 8dp with only imgTopLeftRadius set to 0 rounds three corners.
        mTopLeftRadius = ta.getDimension(R.styleable.RoundImageView_imgTopLeftRadius, mRadius);
        mTopRightRadius = ta.getDimension(R.styleable.RoundImageView_imgTopRightRadius, mRadius);
        mBottomLeftRadius = ta.getDimension(R.styleable.RoundImageView_imgBottomLeftRadius, mRadius);
        mBottomRightRadius = ta.getDimension(R.styleable.RoundImageView_imgBottomRightRadius, mRadius);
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
        // Under SRC_IN only the mask's coverage matters, so any opaque colour would serve.
        mDstPaint.setColor(Color.BLACK);
        mRightBottomCorner = 0;
        mRightTopCorner = 0;
        mLeftBottomCorner = 0;
        mLeftTopCorner = 0;
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAutoCircle(boolean autoCircle) {
        this.mAutoCircle = autoCircle;
    }

    public void setCusCorner(int corner) {
        mUseCusCorner = true;
        setCusCorner(corner, corner, corner, corner);
    }

    /**
     * Parameters come left-top, left-bottom, right-top, right-bottom, which differs from the
     * clockwise order of the radii array built from them.
     */
    public void setCusCorner(int leftTopCorner, int leftBottomCorner, int rightTopCorner, int rightBottomCorner) {
        mUseCusCorner = true;
        this.mLeftBottomCorner = leftBottomCorner;
        this.mLeftTopCorner = leftTopCorner;
        this.mRightTopCorner = rightTopCorner;
        this.mRightBottomCorner = rightBottomCorner;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        mRectF.set(0, 0, w, h);
        if (mAutoCircle) {
            // Every corner gets half the width, whatever the height: a 200 px wide view gets
            // radius 100, which makes a circle when the view is square.
            float r = w / 2;
            mRadiis = new float[]{
                    r, r,
                    r, r,
                    r, r,
                    r, r
            };
        } else if (mUseCusCorner) {
            mRadiis = new float[]{
                    mLeftTopCorner, mLeftTopCorner,
                    mRightTopCorner, mRightTopCorner,
                    mRightBottomCorner, mRightBottomCorner,
                    mLeftBottomCorner, mLeftBottomCorner
            };
        }
        mPath.addRoundRect(mRectF, mRadiis, Path.Direction.CW);

    }

    @Override
    public void draw(Canvas canvas) {
        // Draw the rounded mask, then composite the content into it with SRC_IN
        canvas.saveLayer(mRectF, mDstPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(mPath, mDstPaint);
        // Restoring this inner layer keeps only the drawing inside the mask, and restoring the
        // outer layer then puts the clipped result on the canvas, so the two restores must stay in
        // this order.
        canvas.saveLayer(mRectF, mSrcPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }
}
