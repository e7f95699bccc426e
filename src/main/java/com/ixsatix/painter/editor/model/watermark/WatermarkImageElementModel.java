/*
 * Provides an image element used in watermarks. It draws through WatermarkImageRenderer, always
 * reports that it can show a watermark, and carries a color string together with a colorChange
 * flag.
 */
package com.ixsatix.painter.editor.model.watermark;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.renderer.WatermarkImageRenderer;

public class WatermarkImageElementModel extends ImageBoxElementModel {

    public static final String COLOR_CHANGE_KEY = "colorChange";
    private boolean colorChange;
    private String color;

    /**
     * A new renderer is created on each call.
     */
    @Override
    public ElementRenderer createRenderer() {
        return new WatermarkImageRenderer();
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    public String getColor() {
        return color;
    }

    public boolean isColorChange() {
        return colorChange;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorChange(boolean colorChange) {
        this.colorChange = colorChange;
    }
}
