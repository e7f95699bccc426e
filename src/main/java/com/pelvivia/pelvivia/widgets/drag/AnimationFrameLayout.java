/*
 * A frame layout that lets the user drag its first child with a mostly vertical gesture, shrinking
 * the child and fading the layout's opaque black background as it is pulled down.
 * onInterceptTouchEvent records the press point and claims the gesture once vertical travel
 * clearly outweighs horizontal travel, after which onTouchEvent passes each move to updateDrag. On
 * release, a scale below exitScale calls the finish listener; otherwise a short animation returns
 * the child and background to rest. The press point, current scale and cached child height are
 * shared between these methods.
 */
package com.pelvivia.pelvivia.widgets.drag;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AnimationFrameLayout extends FrameLayout {

    /**
     * 退出时的缩放scale
     */
    private float exitScale = 0.5f;
    private View targetView;
    /**
     * 按下的点
     */
    private int downX, downY;
    /**
     * Always this layout itself; its background is recolored as the drag progresses.
     */
    private FrameLayout root;

    public void setDefaultExitScale(float defaultScale){
        exitScale = defaultScale;
    }

    /**
     * 移动的屏幕相对高度
     */
    private int targetHeight;
    private float scale;

    public AnimationFrameLayout(Context context) {
        this(context, null);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = this;
    }

    private void updateDrag(MotionEvent event) {
        // The child is looked up lazily on the first move, so only child 0 is ever dragged.
        if (targetView == null)
            targetView = getChildAt(0);
        // Cached once; later size changes of the child are not picked up.
        if (targetHeight == 0) {
            targetHeight = targetView.getHeight();
        }
        float deltaX = event.getRawX() - downX;
        float deltaY = event.getRawY() - downY;
        // Scale shrinks in proportion to downward travel: with a 1000 px child dragged down 300
        // px, scale becomes 0.7.
        float newScale = 1 - deltaY / targetHeight;

        // Moving above the press point would enlarge the child, so such moves are ignored and the
        // child stays where it was.
        if (newScale > 1)
            return;

        scale = newScale;

        targetView.setTranslationX(deltaX);
        targetView.setTranslationY(deltaY);
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);

        if (scale > 1) {
            float currentScale = 2 - scale;
            root.setBackgroundColor(colorEvaluator.evaluate(currentScale, 0, 0xff000000));
        } else {
            root.setBackgroundColor(colorEvaluator.evaluate(scale, 0, 0xff000000));
        }

    }

    /**
     * Interpolates each ARGB channel linearly; from transparent (0) to opaque black with fraction
     * 0.5 this gives alpha 127 black.
     */
    TypeEvaluator<Integer> colorEvaluator = new TypeEvaluator<Integer>() {
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int startInt = startValue;
            int endInt = endValue;

            return Color.argb((int) (Color.alpha(startInt) + (Color.alpha(endInt) - Color.alpha(startInt)) * fraction),
                    (int) (Color.red(startInt) + (Color.red(endInt) - Color.red(startInt)) * fraction),
                    (int) (Color.green(startInt) + (Color.green(endInt) - Color.green(startInt)) * fraction),
                    (int) (Color.blue(startInt) + fraction * (Color.blue(endInt) - Color.blue(startInt))));
        }
    };


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Reset so a later release without movement is not judged by the previous drag's
                // scale.
                scale = 1;
                break;

            case MotionEvent.ACTION_MOVE:

                int deltaY = y - downY;
                int d = Math.abs(x - downX);

                // Takes over only when vertical travel beats horizontal by more than 50 px, e.g.
                // 10 px across and 70 px down; upward travel counts too.
                if (d + 50 < Math.abs(deltaY)) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // With the default exitScale of 0.5 the child must be dragged down more than half its
            // height to finish.
            if (scale < exitScale) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            } else if (targetView != null) {
                final float fromX = targetView.getTranslationX();
                final float fromY = targetView.getTranslationY();
                final float tScaleX = targetView.getScaleX();
                final float tScaleY = targetView.getScaleY();
                // Drives a 0 to 1 fraction that blends each captured value back to translation 0
                // and scale 1.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float currentValue = (Float) valueAnimator.getAnimatedValue();
                        targetView.setTranslationX(fromX + (0 - fromX) * currentValue);
                        targetView.setTranslationY(fromY + (0 - fromY) * currentValue);
                        targetView.setScaleX(tScaleX + (1 - tScaleX) * currentValue);
                        targetView.setScaleY(tScaleY + (1 - tScaleY) * currentValue);
                        // Background follows the same blended scale, so it returns to opaque black
                        // together with the child.
                        root.setBackgroundColor(colorEvaluator.evaluate(tScaleY + (1 - tScaleY) * currentValue, 0, 0xff000000));
                    }
                });
                animator.start();
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            updateDrag(event);
        }
        // Consumes every event so later moves and the release keep arriving here.
        return true;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener finishListener;

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }
}
