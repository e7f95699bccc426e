/*
 * Builds a VideoEditView on the Robolectric application with no attribute set, and checks that
 * setGestureEntity and getGestureEntity return the very same object.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.widget;

import static org.junit.Assert.assertSame;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.videokit.template.gesture.GestureEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cutout's video player view: the gesture state handed to it can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class VideoEditViewTest {

    @Test
    public void gestureStateHandedToTheViewIsReadBack() {
        VideoEditView view = new VideoEditView(RuntimeEnvironment.getApplication(), null);
        GestureEntity entity = new GestureEntity();
        view.setGestureEntity(entity);

        // assertSame compares references, so a copy with equal fields would fail.
        assertSame(entity, view.getGestureEntity());
    }
}
