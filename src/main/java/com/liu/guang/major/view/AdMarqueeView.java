/*
 * Animates a border: a stroke segment travels clockwise around a rounded rectangle, coloured by a
 * sweep gradient rotated to start at the segment's head. Each run of mRunnable advances the start
 * distance, cuts the segment out of the outline with PathMeasure, rebuilds the gradient and
 * invalidates; draw paints the segment and posts the runnable again after INTERVAL ms, so the two
 * drive each other. In the normal and multi-colour styles the segment is drawn a second time,
 * rotated 180 degrees about the centre. Attach, visibility and window focus start and stop the
 * loop.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.liu.guang.R;
import com.liu.guang.utils.PxUtils;

public class AdMarqueeView extends View {
    public final static int STYLE_NORMAL = 1;
    public final static int STYLE_ONE_LINE = 2;
    public final static int STYLE_MULTI_COLORS = 3;

    /**
     * 渐变色数组
     */
    private int[] COLORS = new int[]{-11927743, -569857, -12919553, -11796484, -786638, -42663};
    /**
     * Palette for the rotated copy, used only in STYLE_MULTI_COLORS.
     */
    private int[] COLORS2 = new int[]{-11927743, -569857, -12919553, -11796484, -786638, -42663};
    private static final int INTERVAL = 16;

    private Paint mPaint;
    private Paint mPaint2;

    /**
     * 路径
     */
    private Path mPath = new Path();

    /**
     * mDesPath1 is the drawn segment; mDesPath2 holds the part that wraps past the path end back
     * to distance 0.
     */
    private Path mDesPath1 = new Path();
    private Path mDesPath2 = new Path();

    /**
     * 用来计算path
     */
    private PathMeasure mPathMeasure = new PathMeasure();

    /**
     * Scratch for Matrix.getValues; indices 2 and 5 hold the translation, which is the point on
     * the path.
     */
    private float[] mMatrixFloats = new float[9];
    /**
     * 控制跟随色块位置的矩阵
     */
    private Matrix mMeasureMatrix = new Matrix();
    /**
     * 控制shader的矩阵
     */
    private Matrix mShaderMatrix = new Matrix();
    private Matrix mCanvasMatrix = new Matrix();

    private int mRadius;
    private int mStrokeWidth;

    private static final int DEFAULT_STROKE_WIDTH = PxUtils.dip2px(5);
    private static final int DEFAULT_STEP = PxUtils.dip2px(25);

    /**
     * Stop positions, rebuilt each step; their length must equal COLORS.length or SweepGradient
     * throws.
     */
    private float[] mColorPositions = new float[COLORS.length];
    private float[] mColorPositions2 = new float[COLORS2.length];

    /**
     * Distance along the outline where the segment starts.
     */
    private float mStartLength;

    private boolean mIsDestroy;

    /**
     * path总长
     */
    private float mPathLength;

    /**
     * Segment length, set in onSizeChanged from the style.
     */
    private float mLineLength;

    /**
     * 前进速度
     */
    private float mStep;
    /**
     * True at first so a visible view animates before any focus event arrives.
     */
    private boolean mHasWindowFocus = true;

    private int style = STYLE_NORMAL;

    public AdMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius, stroke width and step come from XML, defaulting to 0, 5dp and 25dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdMarqueeView);
        mRadius = a.getDimensionPixelOffset(R.styleable.AdMarqueeView_adMarqueeView_radius, 0);
        mStrokeWidth = a.getDimensionPixelOffset(R.styleable.AdMarqueeView_adMarqueeView_strokeWidth, DEFAULT_STROKE_WIDTH);
        mStep = a.getDimension(R.styleable.AdMarqueeView_adMarqueeView_step, DEFAULT_STEP);
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setDither(true);
        mPaint2.setStrokeCap(Paint.Cap.ROUND);
        mPaint2.setStrokeJoin(Paint.Join.ROUND);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(mStrokeWidth);
    }

    public AdMarqueeView(Context context) {
        this(context, null);
    }

    /**
     * The outline is inset by half the stroke so the stroke stays inside the view. Example: a
     * 200×100 view with stroke 10 and radius 0 gives rect 5..195 × 5..95 and perimeter 560; the
     * two-segment styles get (560 - 240) / 2 = 160, STYLE_ONE_LINE gets 320.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        RectF rectF = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, w - mStrokeWidth / 2, h - mStrokeWidth / 2);
        mPath.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);

        mPathMeasure.setPath(mPath, false);
        mPathLength = mPathMeasure.getLength();

        // Style is read only here, so a style set after layout keeps the old segment length until
        // the size changes.
        if (style == STYLE_NORMAL || style == STYLE_MULTI_COLORS){
            mLineLength = (mPathLength - w * 1.2f)/2;
        } else {
            mLineLength = mPathLength - w * 1.2f;
        }
    }

    /**
     * Angle in degrees, 0 to 180, at (startX, startY) between the lines to the other two points,
     * by the law of cosines; a, b and c are squared side lengths, with a opposite that corner.
     */
    private float calAngle(float startX, float startY, float endX, float endY, float stableEndX, float stableEndY) {
        double a = Math.pow(endX - stableEndX, 2) + Math.pow(endY - stableEndY, 2);
        double b = Math.pow(startX - stableEndX, 2) + Math.pow(startY - stableEndY, 2);
        double c = Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2);

        double cosA = (b + c - a) / (2 * Math.sqrt(b * c));
        return (float) Math.toDegrees(Math.acos(cosA));
    }

    @Override
    public void draw(Canvas canvas) {
        // A stopped view skips even super.draw and posts nothing.
        if (mIsDestroy) {
            return;
        }
        super.draw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        canvas.drawPath(mDesPath1, mPaint);
        if (style == STYLE_NORMAL || style == STYLE_MULTI_COLORS) {
            // The copy is drawn under a 180-degree rotation about the centre, which also turns its
            // gradient.
            canvas.save();
            mCanvasMatrix.reset();
            mCanvasMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
            mCanvasMatrix.postRotate(180);
            mCanvasMatrix.postTranslate(getWidth() / 2, getHeight() / 2);
            canvas.concat(mCanvasMatrix);
            if (style == STYLE_NORMAL) {
                canvas.drawPath(mDesPath1, mPaint);
            } else {
                Shader shader2 = new SweepGradient(getWidth() / 2, getHeight() / 2, COLORS2, mColorPositions2);
                shader2.setLocalMatrix(mShaderMatrix);
                mPaint.setShader(shader2);
                canvas.drawPath(mDesPath1, mPaint);
            }
            canvas.restore();
        }
        // The next step comes about 16 ms after each draw; the loop lasts only while draws happen.
        postDelayed(mRunnable, INTERVAL);

    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued duplicate, such as when startAnim runs a step while one is pending.
            removeCallbacks(this);

            int w = getWidth();
            int h = getHeight();

            // Example: length 560, start 550 and step 25 give 575, which wraps to 15.
            mStartLength += mStep;
            if (mPathLength < mStartLength) {
                mStartLength -= mPathLength;
            }

            mDesPath1.reset();
            mDesPath2.reset();

            float value2 = mStartLength + mLineLength;
            float value3 = value2;
            if (value2 > mPathLength) {
                value2 = mPathLength;
                value3 = mLineLength - (mPathLength - mStartLength);
                mPathMeasure.getSegment(0, value3, mDesPath2, true);
            }


            mPathMeasure.getSegment(mStartLength, value2, mDesPath1, true);

            mDesPath1.addPath(mDesPath2);

            mMeasureMatrix.reset();
            // The head point is taken one stroke width back from the start; value3 gives the tail,
            // also when wrapped.
            mPathMeasure.getMatrix(mStartLength - mStrokeWidth, mMeasureMatrix, PathMeasure.POSITION_MATRIX_FLAG);
            mMeasureMatrix.getValues(mMatrixFloats);
            float startX = mMatrixFloats[2];
            float startY = mMatrixFloats[5];

            mMeasureMatrix.reset();
            mPathMeasure.getMatrix(value3, mMeasureMatrix, PathMeasure.POSITION_MATRIX_FLAG);
            mMeasureMatrix.getValues(mMatrixFloats);
            float endX = mMatrixFloats[2];
            float endY = mMatrixFloats[5];


            int x0 = w / 2;
            int y0 = h / 2;
            float stableEndX = w;
            // calAngle gives 0 to 180 from the rightward horizontal, so heads above the centre map
            // to 360 minus it, the clockwise angle from 3 o'clock. Example: a head straight below
            // the centre gives 90, straight above gives 270.
            float degree = calAngle(x0, y0, stableEndX, y0, startX, startY);
            if (startY < y0) {
                degree = 360 - degree;
            }
            mShaderMatrix.reset();
            // SweepGradient starts at 3 o'clock and turns clockwise, so this rotation puts its
            // first colour at the head.
            mShaderMatrix.setRotate(degree, x0, y0);

            float endAngle = calAngle(x0, y0, endX, endY, startX, startY);

            // Stops cover the head-to-tail arc, with the last colour holding beyond it. Example:
            // 90 degrees is 0.25 of a turn; with 6 colours pos ≈ 0.0417 and the stops run from 0
            // to 0.208.
            float realAngle = endAngle / 360;

            float pos = realAngle / COLORS.length;

            for (int i = 0; i < COLORS.length; i++) {
                mColorPositions[i] = i * pos;
            }
            // COLORS2 reuses pos, which is computed from COLORS.length.
            if (style == STYLE_MULTI_COLORS) {
                for (int i = 0; i < COLORS2.length; i++) {
                    mColorPositions2[i] = i * pos;
                }
            }

            Shader shader = new SweepGradient(x0, y0, COLORS, mColorPositions);
            shader.setLocalMatrix(mShaderMatrix);
            mPaint.setShader(shader);

            invalidate();

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focus is not checked on attach.
        if (getVisibility() == VISIBLE) {
            startAnim();
        }
    }

    /**
     * 开始动画
     */
    private void startAnim() {
        mIsDestroy = false;
        // One step runs at once; its invalidate leads to draw, which starts the post chain.
        mRunnable.run();
    }

    private void stopAnim() {
        mIsDestroy = true;
        removeCallbacks(mRunnable);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Runs only when the view is both visible and focused; anything else stops the loop.
        if (visibility == VISIBLE && mHasWindowFocus) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mHasWindowFocus = hasWindowFocus;
        if (!hasWindowFocus) {
            stopAnim();
        } else if (getVisibility() == VISIBLE) {
            startAnim();
        }
    }

    public void setAdMarqueeViewStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setColors(int[] colors) {
        COLORS = colors;
        // Kept in step with the palette length; the change applies on the next step.
        mColorPositions = new float[colors.length];
        invalidate();
    }

    public void setMultiColors(int[] colors,int[] colors2) {
        COLORS = colors;
        COLORS2 = colors2;
        mColorPositions = new float[colors.length];
        mColorPositions2 = new float[colors2.length];
        invalidate();
    }
}
