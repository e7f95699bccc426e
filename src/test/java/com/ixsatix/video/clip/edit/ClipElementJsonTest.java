package com.ixsatix.video.clip.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.clip.Transition;
import com.ixsatix.painter.editor.model.StickElementModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker track keeps each sticker as element JSON (ElementJsonHelper) and reads it back: the
 * sticker's place on the timeline must come back with it, and a copy must not share it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipElementJsonTest {

    @Test
    public void stickerKeepsItsTimelineThroughTheTrackStore() {
        StickElementModel sticker = new StickElementModel();
        sticker.setType("image");
        sticker.setCategory("sticker");
        sticker.setTrackId("track-2");
        sticker.setUuid("sticker-1");
        sticker.getTimeRange().setDelay(1000L);
        sticker.getTimeRange().setDuration(3000L);
        Transition fade = new Transition();
        fade.setOption(Transition.Option.FADE);
        fade.setDuration(500L);
        sticker.setTransitionIn(fade);
        // A degenerate size leaves NaN in the model; the store must still write the element.
        sticker.setOpacity(Float.NaN);

        BaseElement back = ElementJsonHelper.fromJson(ElementJsonHelper.toJson(sticker));

        assertTrue(back instanceof StickElementModel);
        assertEquals("track-2", back.getTrackId());
        assertEquals("sticker-1", back.getUuid());
        assertEquals(1000L, back.getTimeRange().getDelay());
        assertEquals(3000L, back.getTimeRange().getDuration());
        assertEquals(Transition.Option.FADE, back.getTransitionIn().getOption());
        assertEquals(500L, back.getTransitionIn().getExtraDuration());

        BaseElement copy = back.clone();
        copy.getTimeRange().setDelay(0L);
        copy.getTransitionIn().setOption(Transition.Option.COLORBLACK);
        assertEquals(1000L, back.getTimeRange().getDelay());
        assertEquals(0L, copy.getTransitionIn().getExtraDuration());
        assertEquals(Transition.Option.FADE, back.getTransitionIn().getOption());
    }
}
