/*
 * Stores six values, all fixed in the constructor, with a getter for each and no setters.
 */
package com.ixsatix.painter.editor.model.watermark;

import java.util.List;

/**
 * 水印的颜色和字体快照：标头、联系方式文字、图标和图片各自的颜色（字体），缺少的部分为 null
 */
public class ColorFontInfo {
    private final String headerColor;
    private final String headerFontFamily;
    private final String textColor;
    private final String textFontFamily;
    /**
     * The list is stored as given and returned as is, so changes made through the caller's
     * reference show up here.
     */
    private final List<String> svgColors;
    private final String imageColor;

    public ColorFontInfo(String headerColor, String headerFontFamily, String textColor,
                         String textFontFamily, List<String> svgColors, String imageColor) {
        this.headerColor = headerColor;
        this.headerFontFamily = headerFontFamily;
        this.textColor = textColor;
        this.textFontFamily = textFontFamily;
        this.svgColors = svgColors;
        this.imageColor = imageColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public String getHeaderFontFamily() {
        return headerFontFamily;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextFontFamily() {
        return textFontFamily;
    }

    public List<String> getSvgColors() {
        return svgColors;
    }

    public String getImageColor() {
        return imageColor;
    }
}
