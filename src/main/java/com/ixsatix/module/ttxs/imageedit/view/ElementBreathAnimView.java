/*
 * Draws a set of paths, shifted by an offset, as filled shapes with dashed white outlines. It then
 * pulses the whole view's alpha to highlight them and afterwards removes the view from its parent.
 * showPaths copies the path list, hides the view and starts one shared alpha animator. The
 * animator's listener makes the view visible when it starts and calls dismiss when it ends.
 * dismiss detaches the view only while dismissAble is true, so a caller can keep the view attached
 * through setDismissAble.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class ElementBreathAnimView extends View {
    private int offsetX;
    private int offsetY;
    /**
     * Gates whether dismiss detaches the view. It defaults to true, so the view removes itself
     * after each animation end or cancel.
     */
    private boolean dismissAble = true;
    /**
     * Holds the caller's Path objects. The list is copied, but the paths themselves are shared. It
     * is cleared and refilled on each showPaths call, and onDraw draws it in order.
     */
    private final List<Path> paths = new ArrayList<>();
    private ObjectAnimator animator;

    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();

    public ElementBreathAnimView(Context context) {
        super(context);
        initPaints();
    }

    public ElementBreathAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ElementBreathAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        Context context = IxsatixApplication.getContext();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(context.getResources().getColor(R.color.element_breath_solid_color));
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(context.getResources().getColor(R.color.white));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtils.dp2px(context, 1.2f));
        int px = DensityUtils.dp2px(context, 2.5f);
        // Equal on and off intervals give a dash and a gap of the same length, px pixels each,
        // starting at phase 0.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{px, px}, 0));
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    private boolean isAnimating() {
        // isStarted is already true during the 300 ms start delay, so a pending animation counts
        // as running.
        return animator != null && animator.isStarted();
    }

    public void stopAnimation() {
        if (isAnimating()) {
            animator.pause();
            animator.end();
            animator.cancel();
        }
    }

    public void showPaths(List<Path> list, int offsetX, int offsetY) {
        ViewParent parent = getParent();
        // Without a parent, dismiss could not remove the view and nothing would be shown, so the
        // call is ignored.
        if (parent == null) {
            return;
        }
        if (isAnimating()) {
            // cancel() also delivers onAnimationEnd to the listener below, so dismiss() runs here
            // as well; dismissAble is held false meanwhile so the view stays attached.
            boolean keepDismissAble = dismissAble;
            dismissAble = false;
            animator.cancel();
            dismissAble = keepDismissAble;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        paths.clear();
        if (list != null && !list.isEmpty()) {
            paths.addAll(list);
        }
        // 先隐藏，动画开始时再显示。
        setVisibility(INVISIBLE);
        invalidate();
        // The animator and its listener are created once and reused. Later calls only restart it
        // and never stack extra listeners.
        if (animator == null) {
            // Keyframes 0, 1, 1, 0 fade in, hold fully opaque, then fade out. With RESTART and
            // repeat count 1 the cycle plays twice, so onAnimationEnd comes about 300 ms + 2 ×
            // 2000 ms = 4300 ms after start.
            animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f, 1f, 0f);
            animator.setDuration(2_000);
            animator.setRepeatCount(1);
            animator.setStartDelay(300);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // 动画开始时设为可见。
                    setVisibility(VISIBLE);
                }
            });
        }
        animator.start();
    }

    public void dismiss() {
        if (animator != null) {
            animator.cancel();
        }
        if (dismissAble) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Offsets move the paths' own coordinates into view space. For example, with offsetX 40 a
        // path point at x 10 is drawn at x 50.
        canvas.translate(offsetX, offsetY);
        for (Path path : paths) {
            canvas.drawPath(path, fillPaint);
        }
        // All fills are drawn before any outline, so no later fill covers an earlier path's dashed
        // border.
        for (Path path : paths) {
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Set this to false to keep the view attached after the animation ends or is cancelled.
     */
    public void setDismissAble(boolean dismissAble) {
        this.dismissAble = dismissAble;
    }
}
