/*
 * Lays out a root holding the guide's ViewStub and a 200 x 50 anchor at the bottom centre, then
 * shows the tip over that anchor. It asserts that the text box's horizontal centre matches the
 * anchor's within one pixel.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.ixsatix.module.ttxs.photoedit.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The one-time tip above an anchor (as the crop page shows it over its rotation ruler): its text
 * box is centred over the anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateGuideViewTest {

    @Test
    public void theTipIsCentredOverItsAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The stub carries the guide layout and the id vs_photo_template_guide_view, set before
        // showGuide is called.
        ViewStub stub = new ViewStub(activity, R.layout.photo_template_guide_view_layout2);
        stub.setId(R.id.vs_photo_template_guide_view);
        root.addView(stub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(200, 50, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        activity.setContentView(root);
        // Lets layout finish, so the anchor has its size and position before the guide measures
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        new TemplateGuideView(root).showGuide("Drag the ruler to turn the photo", anchor, "tip_centred_over_anchor");
        // The guide inflates and positions after showGuide returns, so the looper runs again
        // before anything is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View textBox = root.findViewById(R.id.text_layout);
        int[] anchorAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        int[] textBoxAt = new int[2];
        textBox.getLocationInWindow(textBoxAt);
        // Centres are compared as floats with a one-pixel tolerance for rounding. For example, an
        // anchor 200 wide at x 140 has its centre at 240, which the box's centre must match.
        assertEquals(anchorAt[0] + anchor.getWidth() / 2F, textBoxAt[0] + textBox.getWidth() / 2F, 1F);
    }
}
