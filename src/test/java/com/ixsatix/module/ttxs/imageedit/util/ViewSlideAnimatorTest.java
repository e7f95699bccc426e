package com.ixsatix.module.ttxs.imageedit.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The slide of a menu panel: a menu shown again while it is still sliding out slides back in and
 * stays visible.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewSlideAnimatorTest {

    @Test
    public void aMenuShownWhileItIsStillSlidingOutStaysVisible() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout panel = new FrameLayout(app);
        View menu = new View(app);
        panel.addView(menu);
        ViewSlideAnimator animator = new ViewSlideAnimator();

        // the menu is tapped open again before its 200 ms slide out has ended
        animator.hideWithAnimation(panel, menu, 100);
        animator.showWithAnimation(panel, menu);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0F, panel.getTranslationY(), 0F);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
