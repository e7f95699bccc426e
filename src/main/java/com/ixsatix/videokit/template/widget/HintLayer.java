/*
 * Paints editing hints over a host view after its children are drawn. The hints are a dimming mask
 * with a clear hole, filled hint rectangles, and solid or dashed outlines, each optionally rotated
 * about its centre. An onDrawHintListener decides what is drawn; it receives the layer and canvas
 * and calls the public draw helpers. showTips runs a blinking fade by animating mAlpha, which
 * scales the paint alpha of every fill and outline. cancelTips, or the end of that animation,
 * restores full opacity.
 */
package com.ixsatix.videokit.template.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;

public class HintLayer<M extends View> extends BaseLayer<M> {
    private static final String         AREA_COLOR = "#2254F4";
    private static final String         HINT_MASK_COLOR = "#592254F4";
    private static final String         MASK_COLOR = "#99000000";
    private static final String         DASH_COLOR = "#ffffff";
    private static final int            FULL_PAINT_ALPHA = 255;
    private static final long           TIPS_TIME = 800;
    private static final String         TAG = HintLayer.class.getSimpleName();
    /**
     * Shared by solid outlines and hint fills. Each helper sets style and colour before drawing,
     * so the calls can be mixed in any order.
     */
    private              Paint          mBoundaryPaint = new Paint();
    private              Paint          mMaskPaint = new Paint();
    private              Paint          mDashPathPaint = new Paint();
    private              int            mMaskColor = Color.parseColor(MASK_COLOR);
    private              int            mAreaColor = Color.parseColor(AREA_COLOR);
    private              int            mHintMaskColor = Color.parseColor(HINT_MASK_COLOR);
    private              int            mDashColor = Color.parseColor(DASH_COLOR);
    private boolean showTips = false;
    /**
     * Fade factor moved between 1 and 0 by the tips animation. At 1, paints draw at their own
     * alpha.
     */
    private float mAlpha = 1;
    private ValueAnimator mValueAnimator;
    private onDrawHintListener mListener;
    /**
     * DST_OUT clears the destination wherever the source is drawn, which is how drawMask cuts its
     * hole.
     */
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * When true, dispatchDraw skips all hint drawing.
     */
    private boolean mCacheNotHint = false;

    public HintLayer(Context context, AttributeSet attrs, M view) {
        super(view);
        mBoundaryPaint.setColor(mAreaColor);
        mBoundaryPaint.setAlpha(FULL_PAINT_ALPHA);
        mBoundaryPaint.setAntiAlias(true);
        mBoundaryPaint.setStrokeWidth(DensityUtils.dp2px(context, 2.0F));
        mDashPathPaint.setColor(mDashColor);
        mDashPathPaint.setAlpha(FULL_PAINT_ALPHA);
        // Dash pattern in pixels: 8 drawn, then 10 skipped, repeated.
        float[] intervals = new float[]{8f, 10f, 8f, 10f};
        DashPathEffect pathEffect = new DashPathEffect(intervals, 0f);
        mDashPathPaint.setPathEffect(pathEffect);
        mDashPathPaint.setAntiAlias(true);
        mDashPathPaint.setStrokeWidth(DensityUtils.dp2px(context, 3.0F));
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setCacheNotHint(boolean cacheNotHint) {
        this.mCacheNotHint = cacheNotHint;
        // Turning hints back on needs a redraw to show them. Turning them off waits for the next
        // draw.
        if (!cacheNotHint) {
            postInvalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the hints land on top of them.
        super.dispatchDraw(canvas);
        if (!mCacheNotHint) {
            drawMaskAndHighLight(canvas);
        }
    }

    private void drawHintMask(Canvas canvas, Rect rect, Paint paint, int color, float rotation) {
        canvas.save();
        // Rotates about the rect centre using integer division; for example, left 10 and right 21
        // give a pivot x of 15.
        canvas.rotate(rotation, (rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2);
        paint.setColor(color);
        // setColor resets alpha to the colour's own value, so scaling by mAlpha does not compound
        // across frames. For example, alpha 255 at mAlpha 0.5 draws at 127.
        if (mAlpha < 1) {
            paint.setAlpha((int) (paint.getAlpha() * mAlpha));
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    public void drawHintMask(Canvas canvas, Rect rect, float rotation) {
        drawHintMask(canvas, rect, mBoundaryPaint, mHintMaskColor, rotation);
    }

    public void drawMask(Canvas canvas, Rect rect) {
        drawMask(canvas, rect, mMaskPaint, mMaskColor);
    }

    private void drawMaskAndHighLight(Canvas canvas) {
        if (mListener != null) {
            // Tips are drawn beneath the highlight, and only while showTips is set. With no
            // listener, nothing is drawn.
            if (showTips) {
                mListener.drawTips(this, canvas);
            }
            mListener.drawHighLight(this, canvas);
        }
    }

    private void drawMask(Canvas canvas, Rect rect, Paint paint, int maskColor) {
        int width = getRight();
        int height = getBottom();
        // An offscreen layer from 0,0 to getRight, getBottom lets the hole clear only the mask,
        // not content already on the canvas. restore then composites the layer back.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(maskColor);
        paint.setXfermode(mXfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        // The xfermode is removed so later draws with this paint blend normally.
        paint.setXfermode(null);
        canvas.restore();
    }

    private void drawSelectArea(Canvas canvas, Rect rect, Paint paint, int color, float rotation) {
        canvas.save();
        canvas.rotate(rotation, (rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // Applies the same fade scaling as the hint fill.
        if (mAlpha < 1) {
            paint.setAlpha((int) (paint.getAlpha() * mAlpha));
        }
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    public void setDashPathEffect(DashPathEffect pathEffect) {
        mDashPathPaint.setPathEffect(pathEffect);
    }
    public void setDashPathStrokeWidth(float strokeWidth) {
        mDashPathPaint.setStrokeWidth(strokeWidth);
    }
    public float getDashPathStrokeWidth() {
        return mDashPathPaint.getStrokeWidth();
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
    }

    public void setAreaColor(int areaColor) {
        mAreaColor = areaColor;
    }

    public void setTextMaskColor(int textMaskColor) {
        mHintMaskColor = textMaskColor;
    }

    public void drawSelectArea(Canvas canvas, Rect rect) {
        drawSelectArea(canvas, rect, mBoundaryPaint, mAreaColor, 0);
    }

    public void drawSelectArea(Canvas canvas, Rect rect, int color) {
        drawSelectArea(canvas, rect, mBoundaryPaint, color, 0);
    }

    /**
     * Dashed outlines always use the dash colour. Colour arguments and setAreaColor affect only
     * the solid boundary outlines.
     */
    public void drawSelectAreaDashEffect(Canvas canvas, Rect rect) {
        drawSelectArea(canvas, rect, mDashPathPaint, mDashColor, 0);
    }
    public void drawSelectAreaDashEffect(Canvas canvas, Rect rect, float rotation) {
        drawSelectArea(canvas, rect, mDashPathPaint, mDashColor, rotation);
    }

    public void setPathStrokeWidth(float strokeWidth) {
        mBoundaryPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Restarts the blink. ofFloat from 1 to 0 with 4 reverse repeats runs five passes of 800ms:
     * out, in, out, in, out, 4 seconds in all. The end listener then resets alpha to 1 and clears
     * showTips.
     */
    public void showTips() {
        cancelTips();
        mValueAnimator = ValueAnimator.ofFloat(1, 0);
        mValueAnimator.addUpdateListener(animation -> {
            mAlpha = (float) animation.getAnimatedValue();
            invalidate();
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                showTips = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancelTips();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mValueAnimator.setRepeatCount(4);
        mValueAnimator.setDuration(TIPS_TIME);
        mValueAnimator.start();
    }

    public void cancelTips() {
        // Listeners are removed before cancel, because cancelling a running animator fires
        // onAnimationEnd, which would call this method again.
        if (mValueAnimator != null) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        setShowTips(false);
        mAlpha = 1f;
        invalidate();
    }

    public void setListener(onDrawHintListener listener) {
        this.mListener = listener;
    }

    public onDrawHintListener getListener() {
        return mListener;
    }

    @Override
    public void onDetach() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    /**
     * Drawing callbacks invoked from dispatchDraw. Both receive this layer so they can use its
     * draw helpers.
     */
    public interface onDrawHintListener {

        void drawHighLight(HintLayer layer, Canvas canvas);

        void drawTips(HintLayer layer, Canvas canvas);

    }


}
