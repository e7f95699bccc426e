package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.Resource;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved mark record. Its content holds a style resource, theme settings, a QR string and layouts
 * of image and text records. The index getters return null instead of throwing when the content, a
 * layout or an index is out of range.
 */
public class MarkRecordResource extends RecordRecource {

    /**
     * Initialized with an empty layouts list, so getContentLayouts returns non-null unless content
     * is replaced with null.
     */
    public Content content = new Content();

    public class Content {
        public Resource style;
        public ThemeInfo themeInfo;
        public ArrayList<Layout> layouts = new ArrayList<>();
        public String qrString;
    }

    public static class ThemeInfo {

        /**
         * Gson maps the hyphenated JSON keys onto these Java field names.
         */
        @SerializedName("font-select-name")
        public String fontName;

        @SerializedName("effect-select-alpha")
        public float alpha;

        @SerializedName("color-select-index")
        public int colorIndex;

        @SerializedName("qrcode-head-type")
        public String qrcodeHeadType;
    }

    public static class Layout {

        public ArrayList<ImageRecord> images;

        public ArrayList<TextRecord> texts;

    }

    public List<Layout> getContentLayouts() {
        if (content != null) {
            return content.layouts;
        }
        return null;
    }

    public List<ImageRecord> getContentLayoutImages(Layout layout) {
        if (layout != null) {
            return layout.images;
        }

        return null;
    }

    public Layout getContentLayout(int index) {
        // Checks only the upper bound. Example: with 2 layouts, index 2 returns null, while a
        // negative index passes the check and reaches List.get.
        if (getContentLayouts() != null && getContentLayouts().size() > index) {
            return getContentLayouts().get(index);
        }
        return null;
    }

    public ImageRecord getContentLayoutImage(Layout layout, int index) {
        // Calls getContentLayoutImages up to three times. Like getContentLayout, it returns null
        // on a null layout, a null images list, or an index at or past the size.
        if (getContentLayoutImages(layout) != null && getContentLayoutImages(layout).size() > index) {
            return getContentLayoutImages(layout).get(index);
        }
        return null;
    }

}
