/*
 * Holds one parsed template, a canvas size plus layouts of fixed, image and text elements, and
 * answers questions about it. Gson field annotations map the hyphenated JSON keys onto the nested
 * static classes. Every query walks data, then content, then layout. Fixed and text queries look
 * only at the first layout. Image elements are gathered from every layout. The GIF helpers decide
 * whether the template animates and how many frames its text colour sequences span, by reading
 * is_gif flags and summing GifColor.frame_count values.
 */
package com.evrinia.daydaytobusiness.modle;

import android.graphics.Matrix;

import com.ixsatix.shadowinterface.model.Resource;
import com.ixsatix.shadowinterface.model.TemplateRule;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stored through the xUtils database layer under this table name. code, timestamp and msg sit
 * beside data, which carries the template itself.
 */
@Table(name = "TemplateDetailsResource")
public class TemplateDetailsResource extends Resource {

    public static final int TYPE_TEMPLATE = 1;
    public static final int TYPE_LONG_TEMPLATE = 0;
    public static final int TYPE_SPLICE = 2;

    public int code = 0;
    public long timestamp = 1444443056;
    public String msg;
    /**
     * Starts filled so a freshly built object reports an empty layout list rather than null from
     * getLayouts.
     */
    public Data data = new Data();


    /**
     * Concatenates the image elements of every layout in layout order into a new list. It returns
     * an empty list, not null, when there are no layouts.
     */
    public List<Imageelement> getAllImageElements() {
        List<Imageelement> allimageelement = new ArrayList<>();
        List<Layout> layouts = getLayouts();
        if (layouts == null || layouts.isEmpty()) {
            return allimageelement;
        }

        for (Layout layout : layouts) {
            allimageelement.addAll(layout.imageelement);
        }

        return allimageelement;
    }

    /**
     * Reads background_image from the first fixed element of the first layout, not from Global or
     * Layout. It returns "" when either list is empty, but can still return null if that element
     * has no image.
     */
    public String getBackgroundImage() {
        if (getLayouts() == null || getLayouts().size() == 0) {
            return "";
        }

        if (getLayouts().get(0).fixedelement == null || getLayouts().get(0).fixedelement.size() == 0) {
            return "";
        }

        return getLayouts().get(0).fixedelement.get(0).background_image;
    }




    /**
     * Returns the first layout's own list, not a copy, or null when there are no layouts. The
     * loops below re-check for null before iterating.
     */
    public List<Fixedelement> getFixedElements() {
        if (getLayouts() == null || getLayouts().size() == 0) {
            return null;
        }
        return getLayouts().get(0).fixedelement;
    }


    /**
     * Only an is_gif value of exactly 1 counts as animated. Any other number is treated as static.
     */
    public boolean isHasGifFixedElement() {
        if (getFixedElements() == null) {
            return false;
        }
        for (int i = 0; i < getFixedElements().size(); i++) {
            if (getFixedElements().get(i).is_gif == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasGifTextElement() {
        if (getTextElements() == null) {
            return false;
        }
        for (int i = 0; i < getTextElements().size(); i++) {
            if (getTextElements().get(i).is_gif == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the list order of the fixed elements and returns an empty list, never null, when there
     * is nothing to collect.
     */
    public List<String> getFixedelementGifUrls() {
        List<String> urls = new ArrayList<>();
        if (getFixedElements() == null) {
            return urls;
        }

        for (int i = 0; i < getFixedElements().size(); i++) {
            Fixedelement element = getFixedElements().get(i);
            if (element.is_gif == 1) {
                urls.add(element.background_image);
            }
        }
        return urls;
    }

    /**
     * Yields null only when deserialization has set data or content to null; the defaults
     * otherwise keep both present.
     */
    public Global getGlobal() {
        if (null != data && null != data.content) {
            return data.content.global;
        }
        return null;
    }

    public List<Layout> getLayouts() {
        if (null != data && null != data.content) {
            return data.content.layout;
        }
        return null;
    }

    /**
     * Uses -1 to tell a missing data block apart from a material_id that was simply absent from
     * the JSON, which stays 0.
     */
    public int getMaterialId() {
        if (null == data) {
            return -1;
        }
        return data.material_id;
    }

    /**
     * 获取模板中动态素材数量最多的textElements的gif帧总数
     * @return
     */
    public int getTextElementFrameCount() {
        // Sums frame_count per text element and keeps the largest total. For example, one element
        // with colours of 3 and 5 frames and another with a single 10-frame colour give max(8, 10)
        // = 10.
        if (getLayouts() == null || getLayouts().size() == 0) {
            return 0;
        }
        int maxCount = 0;
        for (int i = 0; i < getTextElements().size(); i++) {
            int count = 0;
            Textelement textelement = getTextElements().get(i);
            if (textelement.gif_colors != null && textelement.gif_colors.size() > 0) {
                for (int j = 0; j < textelement.gif_colors.size(); j++) {
                    GifColor gifColor = textelement.gif_colors.get(j);
                    count += gifColor.frame_count;
                }
            }
            maxCount = Math.max(maxCount, count);
        }
        return maxCount;
    }

    /**
     * Like getFixedElements, this reads only the first layout.
     */
    public List<Textelement> getTextElements() {
        if (getLayouts() == null || getLayouts().size() == 0) {
            return null;
        }
        return getLayouts().get(0).textelement;
    }

    /**
     * The template counts as animated if any fixed or text element in the first layout has is_gif
     * set to 1. Image elements are not consulted.
     */
    public boolean isGifType() {
        return (isHasGifFixedElement() || isHasGifTextElement());
    }

    public static class Content implements Serializable {

        public String version = "0.0.1";
        public String type;
        public Global global = new Global();
        public List<Layout> layout = new ArrayList<>();
    }

    ;


    /**
     * Each nested model is Serializable, so a whole template tree can be passed through Java
     * serialization.
     */
    public static class Data implements Serializable {
        public int type = 1;
        public Content content = new Content();
        public TemplateRule.PreviewInfo preview_info = new TemplateRule.PreviewInfo();
        public TemplateRule.RuleInfo rule = new TemplateRule.RuleInfo();
        public int credit;
        public int material_id;
        public int platformId;
        public long modified_at;

    }

    ;


    public static class Element implements Serializable {
        public String category = "";
        /**
         * Gson writes and prefers the hyphenated value name but also accepts the underscore
         * alternate when reading, so both z-index and z_index fill this field. The same pattern
         * repeats on the fields below.
         */
        @SerializedName(alternate = "z_index", value = "z-index")
        public int z_index;
        public String type;
        public Transform transform;
        public String frame;
        public String sequence;
        @SerializedName(alternate = "share_photo", value = "share-photo")
        public int share_photo;
        @SerializedName(alternate = "specially_effect", value = "specially-effect")
        public int specially_effect;
        public List<ElementPoint> elementPoint;
        public String svgContent;
        /**
         * Pre-built so the filter is non-null unless the JSON explicitly sends null.
         */
        public Filter filter = new Filter();// 素材的参数


    }

    ;


    // 文字元素
    public static class Textelement extends Element implements Serializable {

        public String content;
        @SerializedName(alternate = "font_color", value = "font-color")
        public String font_color;
        @SerializedName(alternate = "font_name", value = "font-name")
        public String font_name;
        @SerializedName(alternate = "shadow_color", value = "shadow-color")
        public String shadow_color;
        @SerializedName(alternate = "shadow_offset", value = "shadow-offset")
        public String shadow_offset;
        @SerializedName(alternate = "font_size", value = "font-size")
        public String font_size;
        @SerializedName(alternate = "background_color", value = "background-color")
        public String background_color;
        @SerializedName(alternate = "vertical_align", value = "vertical-align")
        public String vertical_align;
        @SerializedName(alternate = "text_align", value = "text-align")
        public String text_align;
        public int angle;
        @SerializedName(alternate = "line_height", value = "line-height")
        public String line_height;
        @SerializedName(alternate = "writing_mode", value = "writing-mode")
        public String writing_mode; //文本排布方式
        @SerializedName(alternate = "auto_size", value = "auto-size")
        public int auto_size; // 是否自适应文字大小
        @SerializedName(alternate = "content_inset", value = "content-inset")
        public String content_inset; //缩放模式

        public boolean isFontSizeScaled = false;// 标志字体大小是否缩放过了
        public String kernSpacing;// 排版字距缩放比
        public String lineSpacing;// 排版行距大小

        @SerializedName(alternate = "gif_colors", value = "gif-colors")
        public List<GifColor> gif_colors = new ArrayList<>();

        @SerializedName(alternate = "is_gif", value = "is-gif")
        public int is_gif;

        public String currentFontName;

        /**
         * Walks the colours keeping a running frame total and returns the first colour whose range
         * contains the index. With counts [3, 5], frames 0–2 map to the first colour, 3–7 to the
         * second, and 8 or more to null. A negative index also lands on the first colour.
         */
        public GifColor getGifColorByFrameIndex(int frameindex) {
            int frameCount = 0;
            if (gif_colors != null) {
                for (int i = 0; i < gif_colors.size(); i++) {
                    GifColor gifColor = gif_colors.get(i);
                    frameCount += gifColor.frame_count;
                    if (frameindex < frameCount) {
                        return gifColor;
                    }
                }
            }
            return null;
        }

        /**
         * 根据文字元素的gif_colors 获取帧序列总帧数
         *
         */
        public int getTextFrameCount() {
            // Gives the same per-element total that getTextElementFrameCount compares across
            // elements. It returns 0 for a null or empty list.
            int frameCount = 0;
            if (gif_colors != null && gif_colors.size() > 0) {
                for (int i = 0; i < gif_colors.size(); i++) {
                    GifColor gifColor = gif_colors.get(i);
                    frameCount += gifColor.frame_count;
                }
            }
            return frameCount;
        }
    }


    // 滤镜
    public static class Filter implements Serializable {

        public float brightness;
        public float saturate;
        public float hueRotate;
        public float gaussianBlur = -1;
    }

    // 固定元素 fiexedelement
    public static class Fixedelement extends Element implements Serializable {

        @SerializedName(alternate = "background_color", value = "background-color")
        public String background_color;
        @SerializedName(alternate = "background_image", value = "background-image")
        public String background_image;


        @SerializedName(alternate = "is_gif", value = "is-gif")
        public int is_gif;
        @SerializedName(alternate = "is_logo", value = "is-logo")
        public int is_logo;

        public double opacity = -1;

    }


    // 图片元素
    public static class Imageelement extends Element implements Serializable {

        public Matrix matrix;

        @SerializedName(alternate = "filling_image", value = "filling-image")
        public String filling_image;

        @SerializedName(alternate = "overlap_image", value = "overlap-image")
        public String overlap_image;
        @SerializedName(alternate = "is_qrcode", value = "is-qrcode")
        public String is_qrcode;

        public String photoItemPath;

        @SerializedName(alternate = "border_radius", value = "border-radius")
        public String border_radius;
        @SerializedName(alternate = "border_color", value = "border-color")
        public String border_color;
        @SerializedName(alternate = "border_width", value = "border-width")
        public String border_width;
        public float degree = 0;
        public boolean isInitByRule = false;


        public HashMap<String, String> colors;// 素材的色板


    }



    /**
     * One step of a text colour animation: font_color is shown for frame_count consecutive frames,
     * and the steps play in list order.
     */
    public static class GifColor implements Serializable {
        @SerializedName(alternate = "frame_count", value = "frame-count")
        public int frame_count;

        @SerializedName(alternate = "font_color", value = "font-color")
        public String font_color;
    }


    /**
     * Canvas-wide settings. background_color defaults to opaque white when the JSON omits it.
     */
    public static class Global implements Serializable {
        public String type;
        public int height;
        public int width;

        @SerializedName(alternate = "background_color", value = "background-color")
        public String background_color = "#FFFFFFFF";

        @SerializedName(alternate = "background_image", value = "background-image")
        public String background_image;


        public String scale;

        @SerializedName(alternate = "effect_image", value = "effect-image")
        public String effect_image;


    }


    public static class Layout implements Serializable, Cloneable {

        @SerializedName(alternate = "background_color", value = "background-color")
        public String background_color;
        @SerializedName(alternate = "background_image", value = "background-image")
        public String background_image;

        @SerializedName(alternate = "background_repeat", value = "background-repeat")
        public String background_repeat;

        public int layout_id;// 当前layout的Id

        public String height;
        public String width;

        @SerializedName(alternate = "effect_image", value = "effect-image")
        public String effect_image;

        /**
         * Initialised empty so a layout whose JSON lacks one of these arrays still iterates
         * safely.
         */
        public List<Fixedelement> fixedelement = new ArrayList<>();
        public List<Imageelement> imageelement = new ArrayList<>();
        public List<Textelement> textelement = new ArrayList<>();
        public boolean bAdded;
        public int num;

        /**
         * Object.clone makes a shallow copy, so the clone shares the same element lists and
         * element objects as the original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }


    // 仿射变换参数 (a, b, c, d, tx, ty)
    public static class Transform implements Serializable {
        public float a;
        public float b;
        public float c;
        public float d;
        public float tx;
        public float ty;

        /**
         * Starts from an identity matrix so the bottom row stays 0, 0, 1, then places the affine
         * pair as [a c tx; b d ty]. For example, a = d = 2 with everything else 0 gives a uniform
         * scale of 2, and tx = 10 alone shifts by 10.
         */
        public Matrix getMatrix() {
            float[] matrixarray = new float[9];
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.getValues(matrixarray);
            matrixarray[0] = a;
            matrixarray[1] = c;
            matrixarray[2] = tx;
            matrixarray[3] = b;
            matrixarray[4] = d;
            matrixarray[5] = ty;
            matrix.setValues(matrixarray);
            return matrix;
        }

    }

    ;
}
