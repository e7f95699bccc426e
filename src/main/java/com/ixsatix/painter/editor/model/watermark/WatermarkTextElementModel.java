/*
 * Provides a text element for watermarks that always reports it can show one and exposes a
 * colorChange flag with no setter here.
 */
package com.ixsatix.painter.editor.model.watermark;

import com.ixsatix.painter.editor.model.TextElementModel;

public class WatermarkTextElementModel extends TextElementModel {

    public static final String COLOR_CHANGE_KEY = "colorChange";
    private boolean colorChange;

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    public boolean isColorChange() {
        return colorChange;
    }
}
