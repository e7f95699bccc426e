/*
 * Slides a panel in from the bottom in portrait or from the side in landscape, and slides it back
 * out. show reconfigures and restarts a caller-owned ObjectAnimator each time. hide only cancels
 * that animator and runs a fresh one. The travel distance is read from the view's current height
 * or width, so the view must already be laid out; a zero size gives no movement. Landscape offsets
 * are reduced by 12dp.
 */
package com.ixsatix.foundations.uikit.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;

/**
 * 属性动画工具类
 */
public class AnimatorUtils {

    /**
     * This accepts null and cancels only a running animator. Cancelling fires the animator's end
     * callbacks for listeners still attached.
     */
    public static void cancelAnimator(ObjectAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }


    /**
     * 由底部（横屏时由侧边）弹出
     *
     * @param view    需要显示的view
     * @param animator 表示view显示时用到的动画
     */
    public static void show(Activity activity, View view, ObjectAnimator animator) {
        show(activity, view, animator, null);
    }

    /**
     * A null view gives zero distance, which leaves no visible slide.
     */
    private static int getViewHeight(View view) {
        if (view != null) {
            return view.getHeight();
        }
        return 0;
    }

    private static int getViewWidth(View view) {
        if (view != null) {
            return view.getWidth();
        }
        return 0;
    }


    public static void show(Activity activity, View view, ObjectAnimator animator, AnimatorListenerAdapter adapter) {
        // 如果当前正在有动画在执行
        cancelAnimator(animator);
        String propertyName;
        float valueFloat;
        if (OrientationUtils.isPortrait(activity)) {
            propertyName = "translationY";
            // In portrait the view starts one full height below its place: a 200px-tall view
            // begins at translationY 200 and rises to 0.
            valueFloat = getViewHeight(view);
        } else {
            propertyName = "translationX";
            // For example, if dp2px gives 24px for 12dp, a 300px-wide view starts 276px to the
            // right.
            int margin = DensityUtils.dp2px(IxsatixApplication.getContext(), 12f);
            valueFloat = getViewWidth(view) - margin;
        }

        animator.setTarget(view);
        animator.setPropertyName(propertyName);
        animator.setFloatValues(valueFloat, 0f);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());

        // Listeners are removed only after the cancel above, so the previous run's listeners still
        // see its end. Without this, repeated calls would stack visibility listeners and earlier
        // adapters.
        animator.removeAllListeners();
        if (adapter != null) {
            animator.addListener(adapter);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view becomes visible only once movement starts, so it first appears already
                // offset rather than flashing at its final place.
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * 先隐藏降下去，但不移除
     */
    public static void hide(Activity activity, View view, ObjectAnimator animator, AnimatorEndCallback callback) {
        cancelRunningAnimator(animator);
        String propertyName;
        float valueFloat;
        if (OrientationUtils.isPortrait(activity)) {
            propertyName = "translationY";
            valueFloat = getViewHeight(view);
        } else {
            propertyName = "translationX";
            valueFloat = getViewWidth(view) - DensityUtils.dp2px(IxsatixApplication.getApplication(), 12f);
        }

        // A new animator is built on each hide, so its end listener never lands on the shared
        // animator that show reuses.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, propertyName, 0f, valueFloat);
        objectAnimator.setPropertyName(propertyName);
        objectAnimator.setFloatValues(0f, valueFloat);
        // Hiding takes 150ms, faster than the 250ms used by show.
        objectAnimator.setDuration(150);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is left offset with its visibility unchanged; the callback decides what
                // happens next. This also runs if the hide animation is cancelled.
                callback.onAnimationEnd(animation);
            }
        });
        objectAnimator.start();
    }

    public interface AnimatorEndCallback {
        void onAnimationEnd(Animator animator);
    }


    /**
     * 取消正在运行的动画
     *
     * @param animator 需要取消的动画
     */
    public static void cancelRunningAnimator(ObjectAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public static View findView(View root, int viewId) {
        // Ids of zero or below are treated as absent, which covers View.NO_ID (-1), and root is
        // not touched.
        if (viewId <= 0) {
            return null;
        }
        return root.findViewById(viewId);
    }
}
