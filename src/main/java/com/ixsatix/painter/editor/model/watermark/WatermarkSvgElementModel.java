/*
 * Provides an SVG element used in watermarks. It always reports that it can show a watermark and
 * carries an iconType string and a colorChange flag. Both setters are package-private, so only
 * code in this package can change those values.
 */
package com.ixsatix.painter.editor.model.watermark;

import com.ixsatix.painter.editor.model.SvgElementModel;

public class WatermarkSvgElementModel extends SvgElementModel {

    //region Constants

    public static final String ICON_TYPE_KEY = "iconType";

    //endregion

    //region Attributes

    private String iconType;
    private boolean colorChange;

    //endregion

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    public String getIconType() {
        return iconType;
    }

    boolean isColorChange() {
        return colorChange;
    }

    void setColorChange(boolean colorChange) {
        this.colorChange = colorChange;
    }

    void setIconType(String iconType) {
        this.iconType = iconType;
    }
}
