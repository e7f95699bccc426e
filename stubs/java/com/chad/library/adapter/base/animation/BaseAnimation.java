/*
 * Stand-in for BRVAH v2 (not served): the animators BaseQuickAdapter runs on a row entering the
 * screen once openLoadAnimation(animation) is set.
 */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
