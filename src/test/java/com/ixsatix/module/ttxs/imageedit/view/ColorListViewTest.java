package com.ixsatix.module.ttxs.imageedit.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The colour circles in a scrolling panel (as the video editor's background colour tab holds
 * them): colours that arrive after the panel was laid out get room to show.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorListViewTest {

    @Test
    public void coloursSetAfterThePanelWasLaidOutGetRoomToShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView panel = new ScrollView(activity);
        ColorListView colours = new ColorListView(activity);
        panel.addView(colours);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        colours.setItems(new String[]{"#FF0000", "#00FF00", "#0000FF"}, "#FF0000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(colours.getHeight() > 0);
    }
}
