/*
 * Holds a QR-code mark record as a RecordRecource subclass. Its single Content carries the name,
 * the QR style, the theme settings, the encoded string and a list of layouts of text and image
 * records. Content, Layout and ThemeInfo are all Serializable. ThemeInfo maps hyphenated JSON keys
 * onto Java fields through Gson.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.modle.ImageRecord;
import com.evrinia.daydaytobusiness.modle.MarkRecordResource;
import com.evrinia.daydaytobusiness.modle.QRcodeResource;
import com.evrinia.daydaytobusiness.modle.RecordRecource;
import com.evrinia.daydaytobusiness.modle.TextRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRCodeMarkRecordResource extends RecordRecource {

    /**
     * Starts as an empty Content, so a new record has a non-null, empty layout list unless content
     * is reassigned.
     */
    public Content content = new Content();

    /**
     * Returns the layout list itself, not a copy, so adding or removing entries changes this
     * record. It yields null when content has been set to null, or when layouts was set to null.
     */
    public List<Layout> getContentLayouts() {
        return content != null ? content.layouts : null;
    }

    public MarkRecordResource.Layout getContentLayout(int index) {
        return null;
    }

    public ImageRecord getContentLayoutImage(MarkRecordResource.Layout layer, int imageIndex) {
        return null;
    }

    public List getContentLayoutImages(MarkRecordResource.Layout layer) {
        return null;
    }

    public static class Content implements Serializable {

        public ArrayList<Layout> layouts = new ArrayList<>();

        public String name;
        public QRcodeResource style;
        public ThemeInfo themeInfo;
        public String qrString;
    }

    public static class Layout implements Serializable {

        public ArrayList<TextRecord> texts;
        public ArrayList<ImageRecord> images;

    }

    public static class ThemeInfo implements Serializable {

        /**
         * Gson reads and writes these fields under the hyphenated keys, which cannot be Java
         * identifiers.
         */
        @SerializedName("effect-select-alpha")
        public float alpha;
        @SerializedName("color-select-index")
        public int colorIndex;
        @SerializedName("font-select-name")
        public String fontName;
        @SerializedName("qrcode-head-type")
        public boolean qrcodeHeadType;
    }
}
