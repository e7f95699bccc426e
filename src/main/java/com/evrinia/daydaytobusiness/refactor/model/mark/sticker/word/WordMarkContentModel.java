/*
 * Gson-mapped content of a word sticker: theme resources, a global block of background and padding
 * settings, and text elements laid out in horizontal rows or vertical columns. The effect image
 * comes from the global block. Each row or column is a TextElement that wraps a list of per-text
 * style records.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.sticker.word;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.modle.TextThemeResource;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;
import com.evrinia.daydaytobusiness.refactor.model.mark.common.GradientTextColorModel;

import java.io.Serializable;
import java.util.List;

public class WordMarkContentModel extends BaseMarkContentModel {


    @Override
    public String getEffect() {
        // Returns global.effectImage, or an empty string when global is absent or the image is
        // empty, so the result is never null.
        if(global != null && !StringUtils.isEmpty(global.effectImage)){
            return global.effectImage;
        }
        return "";
    }

    /**
     * Gson reads this list from the JSON key "themeinfo".
     */
    @SerializedName(value = "themeinfo")
    public List<TextThemeResource> themeInfo;

    public Global global;

    public Horizontal horizontal;

    public Vertical vertical;

    @Override
    public String getParseType() {
        return "word";
    }

    /**
     * Style of one text element as read from JSON; numeric fields the JSON omits stay 0, and
     * string fields it omits stay null.
     */
    public static class TextElementResource implements Serializable {

        public String writingMode;
        public String textAlign;
        public String shadowColor;
        public String shadowOffset;
        public String category;
        public int lineSpacing;
        public String frame;
        public String fontName;
        public String underlinePattern;
        public String strikethroughStyle;
        public float minimumScaleFactor;
        public String underlineColor;
        public String placeholder;
        public int adjustsFontSizeToFitWidth;
        public String underlineStyle;
        public String backgroundColor;
        public String strokeColor;
        public int numberOfLines;
        public String fontColor;
        public String fontSize;
        public String outerStrokeWidth;
        public int kernSpacing;
        public String outerStrokeColor;
        public int strokeWidth;
        public String strikethroughColor;
        public String strikethroughPattern;
        public GradientTextColorModel textGradientColor;

    }

    public static class TextElement implements Serializable {

        /**
         * Gson reads this list from the JSON key "textelement".
         */
        @SerializedName(value = "textelement")
        public List<TextElementResource> textElement;

    }

    /**
     * Background, padding and effect settings shared by the whole word sticker; effectImage feeds
     * getEffect and backgroundImage feeds WordMarkModel's image list.
     */
    public static class Global implements Serializable {

        public String paddingColor;
        public String contentInset;
        public String paddingPattern;
        public String paddingBorder;
        public String backgroundImage;
        public int lockBackgroundSize;
        public String backgroundColor;
        public String paddingWidth;
        public String effectImage;
        public String editorBackgroundColor;

        public String paddingStyle;
    }


    /**
     * Text elements for horizontal layout, held in the list row; Vertical holds the same for
     * columns.
     */
    public static class Horizontal implements Serializable {

        public List<TextElement> row;

    }

    public static class Vertical implements Serializable {

        public List<TextElement> column;
    }
}
