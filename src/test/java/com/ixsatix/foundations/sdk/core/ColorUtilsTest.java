/*
 * Checks ColorUtils on rgb() codes, both as a hex string and as an Android colour int.
 */
package com.ixsatix.foundations.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Colour codes as templates and elements write them, read into colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorUtilsTest {

    @Test
    public void rgbCodeWithAChannelBelowSixteenGivesThatColour() {
        assertEquals("#FF0000FF", ColorUtils.rgbToHex("rgb(255, 0, 0)"));
        assertEquals(Color.RED, ColorUtils.parseColor("rgb(255, 0, 0)"));
        // A channel of 8 needs one hex digit, and the commas have no spaces, yet the result must
        // still equal Color.rgb(8, 128, 255).
        assertEquals(Color.rgb(8, 128, 255), ColorUtils.parseColor("rgb(8,128,255)"));
    }
}
