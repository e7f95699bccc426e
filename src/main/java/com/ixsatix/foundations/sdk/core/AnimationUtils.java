package com.ixsatix.foundations.sdk.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Animator sets and listeners with empty methods to override.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /** A listener for the end of an animation; override onAnimationEnd. */
    public static class EndListener extends AnimatorListenerAdapter {
    }

    /** A listener with empty methods; override those needed. */
    public static class AnimationListener extends AnimatorListenerAdapter {
    }

    public static class AnimatorAdapter extends AnimatorListenerAdapter {
    }

    /** The animators played together for duration milliseconds, told to listener (may be null). */
    public static AnimatorSet buildAnimatorSet(long duration, Animator.AnimatorListener listener, Animator... items) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(items);
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    public static AnimatorSet playTogether(long duration, Animator... items) {
        return buildAnimatorSet(duration, null, items);
    }
}
