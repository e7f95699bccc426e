/*
 * Models the content block of a sticker as plain public fields: layouts of text items, logo
 * styling, color choices, curve settings, and the full-screen or full-column tiling data. Nothing
 * here computes any values; the class only holds them.
 */
package com.evrinia.daydaytobusiness.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情中的content属性实体
 **/

@Deprecated
public class StickerContent implements Serializable {
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_FULL_SCREEN = 1;
    public final static int TYPE_FULL_COLUMN = 2;

    /**
     * Preset to watermark, so an instance keeps that value unless it is assigned.
     */
    public String parseType = "watermark";
    public String overlapColor;
    public int layoutIndex;
    public int waterType;
    public FullScreenInfo fullScreenInfo;
    public FullColumnInfo fullColumnInfo;
    public String effect;
    public Logo logo;
    public String backgroundchange;
    public List<Curves> curves;
    public ArrayList<Layout> layout;
    public ArrayList<ColorInfo> colorinfo;

    /**
     * Texts, Layout, Logo, Curves, FullScreenInfo, FullColumnInfo and RowLayouts are non-static
     * inner classes. Each instance therefore holds a hidden reference to a StickerContent, and
     * Java serialization writes that outer object along with it.
     */
    public class Texts implements Serializable {
        public String frame;
        public int fontSize;
        public String fontColor;
        public String fontName;
        public String logoTextFrame;
        public String logoTextAlign;
        public String textAlign;
        public String placeholder;
        public String placeholdertext;
        public int count;
        public String shadowColor;
        public String shadowOffset;
    }

    public class Layout implements Serializable {
        public int num;
        public String logoFrame;
        public String bgImage;
        public String bgFrame;
        public ArrayList<Texts> texts;
    }

    public class Logo implements Serializable {
        public float borderWidth;
        public float cornerRadius;
        public String borderColor;
        /**
         * Maps the JSON key default, which cannot be a Java field name because it is a keyword.
         */
        @SerializedName("default")
        public String logoDefault;
    }

    /**
     * ColorInfo alone is static, so it can be created and serialized without an enclosing
     * StickerContent.
     */
    public static class ColorInfo implements Serializable {
        public String backgroundcolor;
        public String backgroundimage;
        public String textcolor;
        public String effectcolor;
        public String effect;
    }

    public class Curves implements Serializable {
        public float radius;
        public float centerRadius;
        public int direction;
        public int index;
        public String center;
        public float angle;
        public float wordSpace;
    }

    public class FullScreenInfo implements Serializable {
        public int rowCount;
        public int itemWidth;
        public int itemHeight;
        /**
         * There is one RowLayouts entry per row. rowCount is stored separately, and nothing here
         * checks that the two match.
         */
        public ArrayList<RowLayouts> rowLayouts;
    }


    public class FullColumnInfo implements Serializable {
        public int waterWidth;
        public int waterHeight;
    }

    public class RowLayouts implements Serializable {
        public int itemCount;// 单行多少
        public int leftIndent;// 左边缩进
        public int itemSpace;// 相邻item间隔
        public int itemAngle;// 水印旋转角度
        public int rowSpace;
    }
}
