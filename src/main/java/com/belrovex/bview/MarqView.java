/*
 * Animates one or two coloured segments running around a rounded-rectangle outline drawn just
 * inside the view's bounds. onSizeChanged builds and measures the outline. On each tick the
 * Runnable moves the segment start forward by mStep, cuts the segment out of the outline, and
 * builds a SweepGradient rotated and spaced so the colours run from the segment's start to its
 * end. draw paints the segment and posts the next tick 16 ms later. In STYLE_NORMAL and
 * STYLE_MULTI_COLORS the segment is drawn again rotated 180 degrees about the centre, and attach,
 * visibility and focus callbacks start or stop the loop.
 */
package com.belrovex.bview;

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

import com.calvovik.hkuj.R;
import com.belrovex.ss.tools.DrawUtils;

public class MarqView extends View {
    /**
     * Default stroke width and default per-tick advance, used when the layout leaves out the
     * matching attributes.
     */
    private static final int        DEFAULT_STROKE_WIDTH = DrawUtils.dip2px(5.0f);
    private static final int        DEFAULT_STEP         = DrawUtils.dip2px(25.0f);
    public static final  int        STYLE_NORMAL         = 1;
    public static final  int        STYLE_ONE_LINE       = 2;
    public static final  int        STYLE_MULTI_COLORS   = 3;
    /**
     * Delay in milliseconds between a draw and the next tick, giving about sixty ticks per second.
     */
    private final static int        INTERVAL             = 16;
    private              int[]      COLORS               = {0xff49ff41, 0xfff74dff, 0xff3adcff, 0xff4bfffc, 0xfff3ff32, 0xffff5959};
    private              int[]      COLORS2              = {0xff49ff41, 0xfff74dff, 0xff3adcff, 0xff4bfffc, 0xfff3ff32, 0xffff5959};
    private              Path       mPath                = new Path();
    private              Paint      mPaint;
    private              Paint      mPaint2;
    private              int        mRadius;
    private              int        mStrokeWidth;
    /**
     * Distance along the outline, in pixels, that the segment start moves on each tick.
     */
    private              float      mStep;
    /**
     * Set by stopAnim; while true, draw returns before drawing or posting, which ends the tick
     * loop.
     */
    private              boolean    mIsDestroy;
    /**
     * Distance along the outline where the moving segment starts; it is pulled back by one outline
     * length once it passes mPathLength.
     */
    private              float      mStartLength;
    private              float      mLineLength;
    /**
     * mDesPath1 receives the visible segment, and mDesPath2 holds the part that wraps past the
     * outline's start before it is appended to mDesPath1.
     */
    private              Path       mDesPath1            = new Path();
    private              Path       mDesPath2            = new Path();
    private              PathMeasure
                                    mPathMeasure         = new PathMeasure();
    private float      mPathLength;
    private float[]    mMatrixFloats  = new float[9];
    private Matrix     mMeasureMatrix = new Matrix();
    private Matrix
                       mShaderMatrix  = new Matrix();
    private Matrix
                       mCanvasMatrix  = new Matrix();
    private float[]
                       mColorPositions  = new float[COLORS.length];
    private float[]
                       mColorPositions2 = new float[COLORS2.length];
    /**
     * Tracked so that onVisibilityChanged restarts the animation only while the window has focus.
     */
    private boolean    mHasWindowFocus    = true;
    private int        style              = STYLE_NORMAL;
    private Runnable   mRunnable          = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending tick, so several draws before this runs still lead to a
            // single advance.
            removeCallbacks(this);
            int width = getWidth();
            int height = getHeight();
            // Advance, then wrap past the end of the closed outline; e.g. length 560, start 550
            // and step 25 give 575, which becomes 15.
            float startLength = mStartLength + mStep;
            if (mPathLength < startLength) {
                startLength -= mPathLength;
            }
            mStartLength = startLength;
            mDesPath1.reset();
            mDesPath2.reset();
            float endLength1 = mStartLength + mLineLength;
            float endLength2 = endLength1;
            if (endLength1 > mPathLength) {
                endLength1 = mPathLength;
                endLength2 = mLineLength - (mPathLength - mStartLength);
                mPathMeasure.getSegment(0, endLength2, mDesPath2, true);
            }
            mPathMeasure.getSegment(mStartLength, endLength1, mDesPath1, true);
            mDesPath1.addPath(mDesPath2);
            mMeasureMatrix.reset();
            // Point A is the outline position one stroke width behind the segment start; only the
            // translation part of the matrix is read.
            mPathMeasure.getMatrix(mStartLength - mStrokeWidth, mMeasureMatrix, PathMeasure.POSITION_MATRIX_FLAG);
            mMeasureMatrix.getValues(mMatrixFloats);
            float pointAx = mMatrixFloats[Matrix.MTRANS_X];
            float pointAy = mMatrixFloats[Matrix.MTRANS_Y];
            mMeasureMatrix.reset();
            // Point B is the outline position at the segment's end.
            mPathMeasure.getMatrix(endLength2, mMeasureMatrix, PathMeasure.POSITION_MATRIX_FLAG);
            mMeasureMatrix.getValues(mMatrixFloats);
            float pointBx = mMatrixFloats[Matrix.MTRANS_X];
            float pointBy = mMatrixFloats[Matrix.MTRANS_Y];
            int ox = width / 2;
            int oy = height / 2;
            // acos only yields 0 to 180 degrees between the rightward axis and OA, so points above
            // the centre get 360 minus it. This gives a clockwise screen angle, and rotating the
            // shader by it puts gradient position 0 at A.
            float angle = calAngle(ox, oy, width, oy, pointAx, pointAy);
            if (pointAy < oy) {
                angle = 360 - angle;
            }
            mShaderMatrix.reset();
            mShaderMatrix.setRotate(angle, ox, oy);
            // The sign of the cross product of OA and OB shows whether B lies clockwise from A.
            // When it is negative the reflex angle is taken, so angle becomes the clockwise sweep
            // from A to B.
            angle = calAngle(ox, oy, pointBx, pointBy, pointAx, pointAy);
            if ((pointAx - ox) * (pointBy - oy) - (pointAy - oy) * (pointBx - ox) < 0) {
                angle = 360 - angle;
            }
            /*纯色与渐变色总数不确定*/
            angle = angle / 360 / COLORS.length;
            for (int i = 0; i < COLORS.length; i++) {
                mColorPositions[i] = i * angle;
            }
            if (style == STYLE_MULTI_COLORS) {
                for (int i = 0; i < COLORS2.length; i++) {
                    mColorPositions2[i] = i * angle;
                }
            }
            // Rebuilt every tick. In STYLE_MULTI_COLORS, draw gives the COLORS2 shader to its own
            // paint for the second path.
            SweepGradient shader = new SweepGradient(ox, oy, COLORS, mColorPositions);
            shader.setLocalMatrix(mShaderMatrix);
            mPaint.setShader(shader);
            // Schedules draw, which posts the next tick and so keeps the loop going.
            invalidate();
        }
    };

    public MarqView(Context context) {
        this(context, null);
    }

    public MarqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and stroke width are read as whole pixels and step as a float dimension, each
        // with its own default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NeonLightView);
        mRadius = typedArray.getDimensionPixelOffset(R.styleable.NeonLightView_neon_radius, 0);
        mStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.NeonLightView_neon_strokeWidth, DEFAULT_STROKE_WIDTH);
        mStep = typedArray.getDimension(R.styleable.NeonLightView_neon_step, DEFAULT_STEP);
        typedArray.recycle();
        // Both paints get the same round-capped stroke setup; mPaint2 only receives a shader in
        // STYLE_MULTI_COLORS.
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline is inset by half the stroke so that the stroke, centred on the path, stays
        // inside the view. A 200×100 view with a 10 px stroke and radius 0 gives a 190×90
        // rectangle of length 560.
        mPath.reset();
        int portion = mStrokeWidth / 2;
        RectF rectF = new RectF(portion, portion, w - portion, h - portion);
        mPath.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);
        // forceClosed is false because addRoundRect already adds a closed contour.
        mPathMeasure.setPath(mPath, false);
        mPathLength = mPathMeasure.getLength();
        // Line length depends on both the new outline length and the width, so it is refreshed
        // here.
        updateLineLength(w);
    }

    private void updateLineLength(int width) {
        if (style == STYLE_NORMAL || style == STYLE_MULTI_COLORS) {
            // Two segments each take half of what is left after reserving 1.2 times the width,
            // e.g. (560 − 240) / 2 = 160 for width 200. Any other style value takes the whole
            // remainder, 320.
            mLineLength = (mPathLength - width * 1.2f) / 2; //变色
        } else {
            mLineLength = mPathLength - width * 1.2f;
        }
    }

    /**
     * @param pointAx A点x坐标
     * @param pointAy A点y坐标
     * @param pointBx B点x坐标
     * @param pointBy B点y坐标
     * @param pointCx C点x坐标
     * @param pointCy C点y坐标
     * @return 返回 ∠BAC 的角度
     */
    private float calAngle(float pointAx, float pointAy,
                           float pointBx, float pointBy,
                           float pointCx, float pointCy) {
        // Law of cosines on squared side lengths: a is |BC|², b is |AC|² and c is |AB|², so cos A
        // = (b + c − a) / (2·|AC|·|AB|).
        double a = Math.pow(pointBx - pointCx, 2) + Math.pow(pointBy - pointCy, 2);
        double b = Math.pow(pointAx - pointCx, 2) + Math.pow(pointAy - pointCy, 2);
        double c = Math.pow(pointAx - pointBx, 2) + Math.pow(pointAy - pointBy, 2);
        return (float) Math.toDegrees(Math.acos((b + c - a) / (2 * Math.sqrt(b * c))));
    }

    @Override
    public void draw(Canvas canvas) {
        // Returning before super.draw leaves the view blank while stopped, and skipping
        // postDelayed ends the tick chain.
        if (mIsDestroy) {
            return;
        }
        super.draw(canvas);
        // Nothing is drawn or scheduled until the view has a size.
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.drawPath(mDesPath1, mPaint);
            if (style == STYLE_NORMAL || style == STYLE_MULTI_COLORS) {
                // Moving the centre to the origin, rotating 180 degrees and moving it back places
                // the second segment on the opposite side of the outline.
                canvas.save();
                mCanvasMatrix.reset();
                mCanvasMatrix.postTranslate(-getWidth() / 2, -getHeight() / 2);
                mCanvasMatrix.postRotate(180);
                mCanvasMatrix.postTranslate(getWidth() / 2, getHeight() / 2);
                canvas.concat(mCanvasMatrix);
                if (style == STYLE_NORMAL) {
                    canvas.drawPath(mDesPath1, mPaint);
                } else {
                    // The COLORS2 gradient reuses this tick's rotation and positions; the canvas
                    // rotation turns it along with the segment.
                    SweepGradient shader = new SweepGradient(getWidth() / 2, getHeight() / 2, COLORS2, mColorPositions2);
                    shader.setLocalMatrix(mShaderMatrix);
                    mPaint2.setShader(shader);
                    canvas.drawPath(mDesPath1, mPaint2);
                }
                canvas.restore();
            }
            // Each draw schedules the next tick, so the animation keeps running only while the
            // view keeps being drawn.
            postDelayed(mRunnable, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only visibility is checked on attach, not window focus.
        if (getVisibility() == VISIBLE) {
            startAnim();
        }
    }

    private void startAnim() {
        mIsDestroy = false;
        // Runs one tick at once, computing the first frame and invalidating, which starts the
        // draw–tick loop.
        mRunnable.run();
    }

    private void stopAnim() {
        // Removing the pending tick together with the flag checked in draw is what halts the loop.
        mIsDestroy = true;
        removeCallbacks(mRunnable);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Needs both visibility and window focus; INVISIBLE, GONE or a lost focus stops the loop.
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
        // Losing focus stops the animation; regaining it restarts it only when the view is
        // visible.
        if (!hasWindowFocus) {
            stopAnim();
        } else if (getVisibility() == VISIBLE) {
            startAnim();
        }
    }

    public void setNeonStyle(int style) {
        this.style = style;
        // mLineLength is recomputed for the new style, as in onSizeChanged.
        updateLineLength(getWidth());
        invalidate();
    }

    /**
     * @param colors 颜色数组， 只能是纯色
     */
    public void setColors(int[] colors) {
        // The array is kept as passed, not copied; its positions array is resized here and filled
        // on the next tick.
        COLORS = colors;
        mColorPositions = new float[COLORS.length];
        invalidate();
    }

    public void setMultiColors(int[] colors, int[] colors2) {
        // COLORS2 is only drawn in STYLE_MULTI_COLORS.
        COLORS = colors;
        COLORS2 = colors2;
        mColorPositions = new float[COLORS.length];
        mColorPositions2 = new float[COLORS2.length];
        invalidate();
    }
}
