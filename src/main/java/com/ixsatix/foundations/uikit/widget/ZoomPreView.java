/*
 * Animates a bitmap from a start rectangle into a full-width preview and back, fading a background
 * in and out, and lets the user drag the image vertically. The first onLayout records the view
 * size and starts openPreview; closePreview reverses from wherever the image is now. Both fill an
 * AnimationState and pass it to animateTransition. There a ValueAnimator updates the current
 * values, applyAnimState rebuilds currentRect from startRect, and draw paints the bitmap into
 * currentRect. Callbacks set through setCallbacks are told when each animation starts and ends.
 */
package com.ixsatix.foundations.uikit.widget;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ZoomPreView extends View {

    private Activity activity;

    /**
     * Drawn from srcRect into currentRect; draw skips it while it is null or recycled.
     */
    private Bitmap bitmap;


    /**
     * startRect is where the image sits before opening and where closing returns it; currentRect
     * is its rectangle on screen now.
     */
    private RectF startRect;
    private RectF currentRect;

    private Rect srcRect;


    private int viewWidth;
    private int viewHeight;

    private Paint paint;
    private Matrix matrix;

    private AnimationState animState;

    private ValueAnimator animator;

    private float[] lastTouch = new float[2];
    private boolean isDragging = false;

    /**
     * Callback called when animations are executed.
     */
    public interface AnimationCallback {
        //动画开始时
        public void onAnimationStart();

        //动画结束后
        public void onAnimationEnd();
    }

    public ZoomPreView(Context context) {
        super(context);
        // The context is cast to Activity, so this view can only be built with an Activity
        // context.
        activity = (Activity) context;
        initPaints();
    }

    public ZoomPreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (Activity) context;
        initPaints();
    }

    private void offsetVertically(float delta) {
        //将图片做上下移动的逻辑，不越过视图的上下边界
        if (delta < 0) {
            if (currentRect.bottom < viewHeight) {
                return;
            }
            if (currentRect.bottom + delta < viewHeight) {
                delta = viewHeight - currentRect.bottom;
            }
        } else {
            // Moving down is allowed only while the top is above 0, and it is clamped so the top
            // stops at 0.
            if (currentRect.top >= 0) {
                return;
            }
            if (currentRect.top + delta > 0) {
                delta = -currentRect.top;
            }
        }
        currentRect.offset(0, delta);
        postInvalidate();
    }

    /**
     * Create animation
     */
    private void animateTransition(final AnimationCallback cb) {
        // Without a prepared state there is nothing to animate.
        if (animState == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        ValueAnimator anim = new ValueAnimator();
        animator = anim;
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Each track is named; "zoomTo" is just the key for the scale track, and the update
        // listener reads it back by that name.
        anim.setValues(
                PropertyValuesHolder.ofFloat("zoomTo", animState.zoomFrom, animState.zoomTo),
                PropertyValuesHolder.ofFloat("left", animState.leftFrom, animState.leftTo),
                PropertyValuesHolder.ofFloat("top", animState.topFrom, animState.topTo),
                PropertyValuesHolder.ofInt("alpha", animState.alphaFrom, animState.alphaTo));

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public synchronized void onAnimationUpdate(ValueAnimator animation) {
                // Every frame copies the four current values, rebuilds currentRect and redraws.
                animState.zoomCurrent = (float) animation.getAnimatedValue("zoomTo");
                animState.leftCurrent = (float) animation.getAnimatedValue("left");
                animState.topCurrent = (float) animation.getAnimatedValue("top");
                animState.alphaCurrent = (int) animation.getAnimatedValue("alpha");

                applyAnimState();
                invalidate();
            }
        });

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (cb != null) {
                    cb.onAnimationStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android's ValueAnimator also calls onAnimationEnd after a cancel, so the end
                // callback runs in both cases.
                if (cb != null) {
                    cb.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });

        anim.start();
    }

    private void initPaints() {

        srcRect = new Rect();
        startRect = new RectF();
        currentRect = new RectF();

        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);
        // The color is fully transparent black, so raising only the alpha later turns the fill
        // black.
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);

    }

    private void applyAnimState() {
        // setScale without a pivot scales about the origin, so mapRect resizes startRect around
        // (0,0), and offsetTo then places its top-left corner. For example, a rect from (100,200)
        // to (300,400) at zoom 2 becomes 400×400 before the offset.
        matrix.setScale(animState.zoomCurrent,
                animState.zoomCurrent);

        matrix.mapRect(currentRect, startRect);

        currentRect.offsetTo(animState.leftCurrent,
                animState.topCurrent);
    }

    public void openPreview() {

        animState = new AnimationState();
        // The scale fits the start width to the view width. For example, in a 1080×1920 view, a
        // 270×360 start rect gets scale 4.0 and a final height of 1440, so topTo is 240 to center
        // it.
        final float scale = (float) viewWidth / startRect.width();
        animState.zoomFrom = 1.0f;
        animState.zoomTo = scale;

        float finalHeight = scale * startRect.height();

        animState.leftFrom = startRect.left;
        animState.leftTo = 0;

        animState.topFrom = startRect.top;
        if (finalHeight < viewHeight) {
            animState.topTo = (viewHeight - finalHeight) / 2;
        } else {
            animState.topTo = 0;
        }

        animState.alphaFrom = 0;
        animState.alphaTo = 255;
        animateTransition(openCallback);
    }

    private AnimationCallback openCallback;
    private AnimationCallback closeCallback;

    /**
     * Hands in the image and the rectangle it sits in before opening. Call it before the first
     * layout, which opens the preview from that rectangle.
     */
    public void setImage(Bitmap bitmap, RectF startRect) {
        this.bitmap = bitmap;
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.startRect.set(startRect);
    }

    public void setCallbacks(AnimationCallback open, AnimationCallback close) {
        openCallback = open;
        closeCallback = close;
    }

    public void closePreview() {
        if (animState == null) {
            return;
        }

        // Closing starts from the current zoom and from the current position, which a
        // drag may have moved, and it returns to startRect.
        animState.zoomFrom = animState.zoomCurrent;
        animState.zoomTo = 1.0f;

        animState.leftFrom = currentRect.left;
        animState.leftTo = startRect.left;

        animState.topFrom = currentRect.top;
        animState.topTo = startRect.top;

        animState.alphaFrom = animState.alphaCurrent;
        animState.alphaTo = 0;
        animateTransition(closeCallback);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        //Background alpha animation
        paint.setAlpha(animState.alphaCurrent);
        canvas.drawPaint(paint);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The same paint, and so the same alpha, draws the bitmap, so it fades together with the
        // background.
        canvas.drawBitmap(bitmap, srcRect, currentRect, paint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero viewWidth marks the first layout; later layouts neither update the size nor
        // reopen the preview.
        if (viewWidth == 0) {
            viewWidth = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();
            openPreview();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();

        // Masking removes the pointer index, so a second finger's down and up events match the
        // cases below.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouch[0] = x;
                lastTouch[1] = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:

                //Only start dragging after we pass touch slop limit to avoid
                //jumping when entering and leaving the view

                float deltaY = y - lastTouch[1];
                // Moves of 2px or less are ignored without updating lastTouch, so slow movement
                // adds up until it passes the threshold.
                if (Math.abs(deltaY) > 2) {
                    offsetVertically(deltaY);
                    lastTouch[0] = x;
                    lastTouch[1] = y;
                    this.isDragging = true;
                }
                break;

        }

        return true;

    }


    /**
     * State used for animations
     */
    class AnimationState {
        float zoomFrom;
        float zoomTo;
        float zoomCurrent;

        float leftFrom;
        float leftTo;
        float leftCurrent;

        float topFrom;
        float topTo;
        float topCurrent;

        int alphaFrom;
        int alphaTo;
        int alphaCurrent;
    }


}
