/*
 * Gson-mapped content of a watermark: an effect image, color options, a list of layouts that each
 * hold text slots, a logo, arc parameters, full-column and full-screen tiling settings and a type
 * value. A stored layoutIndex chooses the current layout. The lookup methods return null instead
 * of throwing when a list is missing or an index is past its end.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.watermark;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkContentModel extends BaseMarkContentModel implements Serializable {


    @Override
    public String getParseType() {
        return "watermark";
    }

    public ArrayList<ColorInfo> getColorInfos() {
        return colorInfo;
    }

    /**
     * Looks up layout[layoutIndex].texts[textIndex] and returns null if either list is missing,
     * the layout is null, or an index is not below its list's size; for example, with two layouts
     * getLayoutText(2, 0) gives null.
     */
    public Texts getLayoutText(int layoutIndex, int textIndex) {
        if (layout != null && layout.size() > layoutIndex) {
            Layout layout = this.layout.get(layoutIndex);
            if (layout != null && layout.texts != null && layout.texts.size() > textIndex) {
                return layout.texts.get(textIndex);
            }
        }
        return null;
    }

    /**
     * Uses the stored layoutIndex field; with three layouts and layoutIndex 3 it returns null.
     */
    public Layout getLayoutWithIndex() {
        if (layout != null && layout.size() > layoutIndex) {
            return layout.get(layoutIndex);
        }
        return null;
    }

    public Layout getLayoutWithIndex(int index) {
        if (layout != null && layout.size() > index) {
            return layout.get(index);
        }
        return null;
    }

    @Override
    public String getEffect() {
        return StringUtils.isEmpty(effect) ? "" : effect;
    }

    public String effect;

    /**
     * Gson fills this string from the JSON key "backgroundchange".
     */
    @SerializedName(value = "backgroundchange")
    public String isBackgroundChange;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FULL_SCREEN = 1;
    public static final int TYPE_FULL_COLUMN = 2;


    /**
     * Index into layout that getLayoutWithIndex() treats as current; it is 0 unless the JSON sets
     * it.
     */
    public int layoutIndex;

    @SerializedName(value = "colorinfo")
    public ArrayList<ColorInfo> colorInfo;

    public ArrayList<Layout> layout;

    public Logo logo;

    //弧形模板参数
    public List<Curves> curves;

    public FullColumnInfo fullColumnInfo;
    public FullScreenInfo fullScreenInfo;

    public int waterType;

    public String overlapColor;

    public class FullColumnInfo implements Serializable {
        public int waterWidth;
        public int waterHeight;
    }

    public class FullScreenInfo implements Serializable {
        public int itemWidth;
        public int itemHeight;
        public int rowCount;
        /**
         * Row settings for full-screen tiling: indent, row spacing, item angle, item count and
         * item spacing.
         */
        public ArrayList<RowLayouts> rowLayouts;
    }

    public class RowLayouts implements Serializable {
        public int leftIndent;
        public int rowSpace;
        public int itemAngle;
        public int itemCount;
        public int itemSpace;
    }

    public class Logo implements Serializable {
        public float borderWidth;
        public String borderColor;
        public float cornerRadius;

        /**
         * Mapped to the JSON key "default", which cannot be a Java field name because it is a
         * keyword.
         */
        @SerializedName(value = "default")
        public String logoDefault;

    }

    public class Layout implements Serializable {
        public int num;
        public String bgImage;
        public String bgFrame;
        public String logoFrame;
        public ArrayList<Texts> texts;
    }

    public class Texts implements Serializable {
        public String fontName;
        public String shadowOffset;
        public String shadowColor;
        public String fontColor;
        public String logoTextAlign;
        public String frame;
        public String textAlign;
        public int fontSize;
        /**
         * The text returned by WaterMarkModel.getPlaceHolderText, separate from the placeholder
         * field below.
         */
        public String placeholdertext;
        public String logoTextFrame;
        public String placeholder;

        public int count;
    }

    public static class ColorInfo implements Serializable {
        public String effect;
        public String effectcolor;
        public String backgroundcolor;
        public String textcolor;
        public String backgroundimage;

    }


    public class Curves implements Serializable {

        public int direction;
        public float radius;
        public float wordSpace;
        public float centerRadius;
        public String center;
        public int index;
        public float angle;
    }

}
