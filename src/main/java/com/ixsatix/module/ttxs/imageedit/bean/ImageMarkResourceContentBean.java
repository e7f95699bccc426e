/*
 * Holds the parsed settings of one image-edit mark or label resource, filled from JSON by Gson
 * through the SerializedName keys and the field names. Most values stay as raw strings. A few
 * helpers turn them into usable values: comma-separated frames become float or int lists, "1"
 * strings become boolean flags, and NSUnderline style and pattern names become short style words.
 * Text content sits in Horizontal rows or Vertical columns of TextElement lists, and the
 * has*TextElement checks read those lists. The nested Global, Background, QRCodeInfo, QRCodeText,
 * ForegroundBean and GradientBackground types follow the same pattern of raw fields plus small
 * parsers, and every type implements Serializable so the whole object graph can be
 * Java-serialized.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑中添加标签时的资源内容
 */
public class ImageMarkResourceContentBean implements Serializable {

    /**
     * 横版元素
     */
    private Horizontal horizontal;

    /**
     * 竖版元素
     */
    private Vertical vertical;

    /**
     * 横版Align (Left | Center | Right)
     */
    private String textAlign;

    /**
     * 背景属性
     */
    private Background background;

    /**
     * 标签的版本
     */
    private String version;

    /**
     * The annotation binds the lowercase JSON key "backgroundchange" to this field, so the field
     * can be renamed freely but the annotation value must match the resource data; the value is
     * kept as a string and nothing in this class interprets it.
     */
    @SerializedName("backgroundchange")
    private String isBackgroundChange;

    private String fontColor;

    private String outsideLight;

    private String category;

    /**
     * Gson builds this ArrayList from the "colorinfo" key; when the key is absent the field stays
     * null rather than empty, so callers must null-check before iterating.
     */
    @SerializedName("colorinfo")
    private ArrayList<WaterMarkContentModel.ColorInfo> colorInfo;

    /**
     * The image_* keys are snake_case in JSON and mapped onto camelCase fields; each image string,
     * normal or highlighted, is stored as received and no method here chooses between them.
     */
    @SerializedName("image_left")
    private String imageLeft;

    @SerializedName("image_size")
    private String imageSize;

    @SerializedName("image_right")
    private String imageRight;

    @SerializedName("image_left_highlighted")
    private String imageLeftHighLighted;

    @SerializedName("image_right_highlighted")
    private String imageRightHighLighted;

    /**
     * 横版是否行数（-1表示不限制 ）
     */
    private int numberOfLines;

    private String backgroundColor;

    private String backgroundType;


    /**
     * Stored exactly as the "color_highlighted" key supplies it; unlike the string flags below,
     * the companion "highlighted" value is an int, so an absent key leaves 0.
     */
    @SerializedName("color_highlighted")
    private String colorHighLighted;

    @SerializedName("highlighted")
    private int highLighted;

    /**
     * Primitive float, so a missing key yields 0.0f rather than null; callers cannot distinguish
     * "absent" from an explicit zero.
     */
    private float minimumScaleFactor;

    /**
     * 标签类型 0是集中 1是不集中
     */
    private int type;

    private String color;

    private String fontSize;

    private String parseType;

    /**
     * Primitive like minimumScaleFactor, defaulting to 0.0f when the resource omits it.
     */
    private float kernSpacing;

    /**
     * The JSON key is all lowercase "placeholder"; the annotation maps it onto the camelCase
     * field.
     */
    @SerializedName("placeholder")
    private String placeHolder;

    /**
     * Nested object parsed into QRCodeInfo; null when the resource has no qrInfo key, so every
     * access through getQrInfo needs a null check.
     */
    private QRCodeInfo qrInfo;

    /**
     * Global carries padding, border and background settings; it is null when the key is missing,
     * in which case none of its helpers such as hasBorder can be reached.
     */
    private Global global;

    /**
     * Kept as an unparsed string; no method in this class splits it.
     */
    private String stretchInset;

    private String effect;

    private String tileImage;

    private GradientBackground gradientBackground;

    private String detail;

    private String fontName;

    private ForegroundBean foreground;

    /**
     * Default 0.0f when absent, the same as outerStrokeWidth; the two widths are independent
     * fields.
     */
    private float strokeWidth;

    /**
     * 外描边（字体）的宽度。
     */
    private float outerStrokeWidth;

    /**
     * A list of WaterMarkContentModel.Layout entries; it is left null when absent, and layoutIndex
     * below is a plain int stored beside it without any bounds check against this list.
     */
    private ArrayList<WaterMarkContentModel.Layout> layout;

    private String drawColor;

    private String drawSize;

    private int direction;

    /**
     * Comma-separated numbers read by getFrameArray; the raw string is also returned unchanged by
     * getFrame.
     */
    private String frame;

    /**
     * Stored as received; nothing here parses it.
     */
    private String textInset;

    private WaterMarkContentModel.Logo logo;

    /**
     * These four fields take their names as JSON keys; the two ints default to 0 and the two
     * strings to null.
     */
    private int layoutIndex;
    private int waterType;
    private String playPoint;
    private String record;

    private String italic;
    private float lineSpacing;
    private String outerStrokeColor;
    /**
     * Only the exact string "1" makes hasOuterStroke true; any other value, including null, counts
     * as no outer stroke.
     */
    private String outerStrokeType;
    private String overlapColor;
    /**
     * Flag string read by hasShadow, where only "1" means on; shadowOffset below holds the offset
     * that getShadowOffsetArray parses.
     */
    private String shadow;
    private String shadowColor;
    private String shadowOffset;
    /**
     * Flag string read by hasStrikethrough; the pattern and style strings next to it are returned
     * raw, and nothing in this class passes them through transformToLinePattern or
     * transformToLineStyle.
     */
    private String strikethrough;
    private String strikethroughColor;
    private String strikethroughPattern;
    private String strikethroughStyle;
    private String strokeColor;
    private String tag;
    /**
     * QRCodeText entries, each with its own frame parsed by QRCodeText.getFrameSize.
     */
    private List<QRCodeText> texts;
    /**
     * Flag string for hasUnderline; underlinePattern and underlineStyle are returned raw by their
     * getters.
     */
    private String underline;
    private String underlineColor;
    private String underlinePattern;
    private String underlineStyle;
    /**
     * Raw value; transformToWritingMode is static and only converts the string it is given, so a
     * caller must pass this field to it explicitly.
     */
    private String writingMode;

    private List<WaterMarkContentModel.Curves> curves;



    /**
     * Both are WaterMarkContentModel types stored by reference and returned as is.
     */
    private WaterMarkContentModel.FullScreenInfo fullScreenInfo;
    private WaterMarkContentModel.FullColumnInfo fullColumnInfo;

    /**
     * Maps an NSUnderlineStyle constant name to a short style word; for example
     * "NSUnderlineStyleDouble" gives "double", while null, empty or unknown input gives "single".
     */
    public static String transformToLineStyle(String ios) {
        // A null string would make the switch throw NullPointerException, so null and empty input
        // are answered here before the switch runs.
        if (TextUtils.isEmpty(ios)) {
            return "single";
        }
        String android;
        switch (ios) {
            case "NSUnderlineStyleSingle":
                android = "single";
                break;

            case "NSUnderlineStyleDouble":
                android = "double";
                break;

            // Thick is the one name whose result is not the lowercase tail of the constant: it
            // becomes "bold".
            case "NSUnderlineStyleThick":
                android = "bold";
                break;
            // Matching is exact and case-sensitive, so a misspelled or lowercase name also ends up
            // here as "single".
            default:
                android = "single";
                break;
        }
        return android;
    }

    /**
     * Maps an NSUnderlinePattern constant name to a pattern word; for example
     * "NSUnderlinePatternDashDot" gives "dashdot", and null, empty or unknown input gives "solid".
     */
    public static String transformToLinePattern(String ios) {
        // Guarding before the switch avoids the NullPointerException a null switch string would
        // raise.
        if (TextUtils.isEmpty(ios)) {
            return "solid";
        }
        String android;
        switch (ios) {
            case "NSUnderlinePatternSolid":
                android = "solid";
                break;

            case "NSUnderlinePatternDot":
                android = "dot";
                break;

            case "NSUnderlinePatternDash":
                android = "dash";
                break;

            case "NSUnderlinePatternDashDot":
                android = "dashdot";
                break;

            // DashDotDot is encoded as "dashdot2" instead of its lowercase name.
            case "NSUnderlinePatternDashDotDot":
                android = "dashdot2";
                break;
            // Any unmatched name, including a different capitalisation, falls back to "solid".
            default:
                android = "solid";
                break;

        }
        return android;
    }

    /**
     * Calling equals on the literal is null-safe: only the exact value "tb-lr" gives
     * "vertical-lr", and null or any other string, such as "lr-tb", gives "horizontal-tb".
     */
    public static String transformToWritingMode(String writeMode) {
        return "tb-lr".equals(writeMode) ? "vertical-lr" : "horizontal-tb";
    }

    public Background getBackground() {
        return background;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public String getColorHighLighted() {
        return colorHighLighted;
    }

    public ArrayList<WaterMarkContentModel.ColorInfo> getColorInfo() {
        return colorInfo;
    }

    public List<WaterMarkContentModel.Curves> getCurves() {
        return curves;
    }

    public String getDetail() {
        return detail;
    }

    public int getDirection() {
        return direction;
    }

    public String getDrawColor() {
        return drawColor;
    }

    public String getDrawSize() {
        return drawSize;
    }

    public String getEffect() {
        return effect;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontSize() {
        return fontSize;
    }

    public ForegroundBean getForeground() {
        return foreground;
    }

    public String getFrame() {
        return frame;
    }

    /**
     * 返回素材 frame 解析后的四个值，缺省为 0
     * index【0，1】为文字相对logo的位置，（0，0 ）表示位置一致。同logo位置的偏移量，正值向右下偏移，负值向左上偏移
     * index【2，3】为文字的宽高
     */
    public float[] getFrameArray() {
        // Starting from four zeros means missing parts stay 0, so frame "12,8" gives [12, 8, 0, 0]
        // and an empty frame gives all zeros.
        float[] f = new float[]{0, 0, 0, 0};
        if (!TextUtils.isEmpty(frame)) {
            // Float.valueOf trims surrounding whitespace, so "12, 8" parses, but a non-numeric
            // part throws NumberFormatException, which this method does not catch; String.split
            // also drops trailing empty parts, so "1,2,," yields only two values.
            String[] frames = frame.split(",");

            for (int i = 0; i < frames.length; i++) {
                // Values past the fourth are ignored: "1,2,3,4,5" gives [1, 2, 3, 4].
                if (i > 3) {
                    break;
                }
                // Each index writes to the slot with the same number, so the four if blocks
                // together amount to f[i] = Float.valueOf(frames[i]) for i from 0 to 3.
                if (i == 0) {
                    f[0] = Float.valueOf(frames[i]);
                }
                if (i == 1) {
                    f[1] = Float.valueOf(frames[i]);
                }
                if (i == 2) {
                    f[2] = Float.valueOf(frames[i]);
                }
                if (i == 3) {
                    f[3] = Float.valueOf(frames[i]);
                }
            }
        }
        return f;

    }

    public WaterMarkContentModel.FullColumnInfo getFullColumnInfo() {
        return fullColumnInfo;
    }

    public WaterMarkContentModel.FullScreenInfo getFullScreenInfo() {
        return fullScreenInfo;
    }

    public Global getGlobal() {
        return global;
    }

    public GradientBackground getGradientBackground() {
        return gradientBackground;
    }

    public int getHighLighted() {
        return highLighted;
    }

    public Horizontal getHorizontal() {
        return horizontal;
    }

    public String getImageLeft() {
        return imageLeft;
    }

    public String getImageLeftHighLighted() {
        return imageLeftHighLighted;
    }

    public String getImageRight() {
        return imageRight;
    }

    public String getImageRightHighLighted() {
        return imageRightHighLighted;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getIsBackgroundChange() {
        return isBackgroundChange;
    }

    public String getItalic() {
        return italic;
    }

    public float getKernSpacing() {
        return kernSpacing;
    }

    public ArrayList<WaterMarkContentModel.Layout> getLayout() {
        return layout;
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public WaterMarkContentModel.Logo getLogo() {
        return logo;
    }

    public float getMinimumScaleFactor() {
        return minimumScaleFactor;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public String getOuterStrokeColor() {
        return outerStrokeColor;
    }

    public String getOuterStrokeType() {
        return outerStrokeType;
    }

    public float getOuterStrokeWidth() {
        return outerStrokeWidth;
    }

    public String getOutsideLight() {
        return outsideLight;
    }

    public String getOverlapColor() {
        return overlapColor;
    }

    public String getParseType() {
        return parseType;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public String getPlayPoint() {
        return playPoint;
    }

    public QRCodeInfo getQrInfo() {
        return qrInfo;
    }

    public String getRecord() {
        return record;
    }

    public String getShadow() {
        return shadow;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getShadowOffset() {
        return shadowOffset;
    }

    /**
     * 返回素材 shadowOffset 解析后的两个值，缺省为 0
     * （0，0 ）表示位置一致。同logo位置的偏移量，正值向右下偏移，负值向左上偏移
     */
    public float[] getShadowOffsetArray() {
        // Both offsets default to 0, so shadowOffset "4" gives [4, 0] and "3,-2" gives [3, -2].
        float[] f = new float[]{0, 0};

        if (!TextUtils.isEmpty(shadowOffset)) {

            // The local name shadow hides the shadow field inside this block; the field is not
            // read here.
            String[] shadow = shadowOffset.split(",");

            for (int i = 0; i < shadow.length; i++) {
                // A third or later value is ignored, so "1,2,9" gives [1, 2]; a non-numeric part
                // throws NumberFormatException as in getFrameArray.
                if (i > 1) {
                    break;
                }
                if (i == 0) {
                    f[0] = Float.valueOf(shadow[i]);
                }
                if (i == 1) {
                    f[1] = Float.valueOf(shadow[i]);
                }
            }
        }

        return f;

    }

    public String getStretchInset() {
        return stretchInset;
    }

    public String getStrikethrough() {
        return strikethrough;
    }

    public String getStrikethroughColor() {
        return strikethroughColor;
    }

    public String getStrikethroughPattern() {
        return strikethroughPattern;
    }

    public String getStrikethroughStyle() {
        return strikethroughStyle;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getTag() {
        return tag;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getTextInset() {
        return textInset;
    }

    public List<QRCodeText> getTexts() {
        return texts;
    }

    public String getTileImage() {
        return tileImage;
    }

    public int getType() {
        return type;
    }

    public String getUnderline() {
        return underline;
    }

    public String getUnderlineColor() {
        return underlineColor;
    }

    public String getUnderlinePattern() {
        return underlinePattern;
    }

    public String getUnderlineStyle() {
        return underlineStyle;
    }

    public String getVersion() {
        return version;
    }

    public Vertical getVertical() {
        return vertical;
    }

    public int getWaterType() {
        return waterType;
    }

    public String getWritingMode() {
        return writingMode;
    }

    /**
     * Returns true when there are two or more rows, or when there is exactly one non-null row
     * whose element list is non-empty; a null horizontal, a null row list or an empty row list
     * gives false.
     */
    public boolean hasHorizontalTextElement() {
        boolean hasH = false;
        if (horizontal != null && horizontal.row != null) {
            // More than one row counts as content without looking inside, so two rows that both
            // have empty element lists still return true.
            if (horizontal.row.size() > 1) {
                hasH = true;
            } else if (horizontal.row.size() == 1 && horizontal.row.get(0) != null) {
                TextElement textElement = horizontal.row.get(0);
                if (textElement != null && !textElement.isEmpty()) {
                    hasH = true;
                } else {
                    hasH = false;
                }
            } else {
                hasH = false;
            }
        }

        return hasH;
    }

    /**
     * 是否有外描边
     */
    public boolean hasOuterStroke() {
        // Exact match on "1"; values such as "true", "01" or null all return false.
        return "1".equals(outerStrokeType);
    }

    /**
     * Same rule as hasOuterStroke: only the string "1" turns the shadow on.
     */
    public boolean hasShadow() {
        return "1".equals(shadow);
    }

    /**
     * Only "1" counts; the strikethrough color, pattern and style are not consulted.
     */
    public boolean hasStrikethrough() {
        return "1".equals(strikethrough);
    }

    /**
     * The horizontal check runs first and short-circuits, so the vertical columns are inspected
     * only when no horizontal content is found.
     */
    public boolean hasTextElement() {
        return hasHorizontalTextElement() || hasVerticalTextElement();
    }

    /**
     * Only "1" counts as underlined; a null flag gives false.
     */
    public boolean hasUnderline() {
        return "1".equals(underline);
    }

    /**
     * Mirrors hasHorizontalTextElement with columns in place of rows: two or more columns give
     * true without inspecting them, and a single column must be non-null and non-empty.
     */
    public boolean hasVerticalTextElement() {
        boolean hasV = false;
        if (vertical != null && vertical.column != null) {
            if (vertical.column.size() > 1) {
                hasV = true;
            } else if (vertical.column.size() == 1 && vertical.column.get(0) != null) {
                TextElement textElement = vertical.column.get(0);
                if (textElement != null && !textElement.isEmpty()) {
                    hasV = true;
                } else {
                    hasV = false;
                }
            } else {
                hasV = false;
            }
        }
        return hasV;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorHighLighted(String colorHighLighted) {
        this.colorHighLighted = colorHighLighted;
    }

    public void setColorInfo(ArrayList<WaterMarkContentModel.ColorInfo> colorInfo) {
        this.colorInfo = colorInfo;
    }

    public void setCurves(List<WaterMarkContentModel.Curves> curves) {
        this.curves = curves;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDrawColor(String drawColor) {
        this.drawColor = drawColor;
    }

    public void setDrawSize(String drawSize) {
        this.drawSize = drawSize;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setForeground(ForegroundBean foreground) {
        this.foreground = foreground;
    }

    /**
     * getFrameArray parses frame again on every call with no cached result, so a new value set
     * here takes effect on the next call.
     */
    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setFullColumnInfo(WaterMarkContentModel.FullColumnInfo fullColumnInfo) {
        this.fullColumnInfo = fullColumnInfo;
    }

    public void setFullScreenInfo(WaterMarkContentModel.FullScreenInfo fullScreenInfo) {
        this.fullScreenInfo = fullScreenInfo;
    }

    public void setGlobal(Global global) {
        this.global = global;
    }

    public void setGradientBackground(GradientBackground gradientBackground) {
        this.gradientBackground = gradientBackground;
    }

    public void setHighLighted(int highLighted) {
        this.highLighted = highLighted;
    }

    /**
     * The reference is stored, not copied, so later edits to its row list change what
     * hasHorizontalTextElement reports.
     */
    public void setHorizontal(Horizontal horizontal) {
        this.horizontal = horizontal;
    }

    public void setImageLeft(String imageLeft) {
        this.imageLeft = imageLeft;
    }

    public void setImageLeftHighLighted(String imageLeftHighLighted) {
        this.imageLeftHighLighted = imageLeftHighLighted;
    }

    public void setImageRight(String imageRight) {
        this.imageRight = imageRight;
    }

    public void setImageRightHighLighted(String imageRightHighLighted) {
        this.imageRightHighLighted = imageRightHighLighted;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setIsBackgroundChange(String isBackgroundChange) {
        this.isBackgroundChange = isBackgroundChange;
    }

    public void setItalic(String italic) {
        this.italic = italic;
    }

    public void setKernSpacing(float kernSpacing) {
        this.kernSpacing = kernSpacing;
    }

    public void setLayout(ArrayList<WaterMarkContentModel.Layout> layout) {
        this.layout = layout;
    }

    public void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setLogo(WaterMarkContentModel.Logo logo) {
        this.logo = logo;
    }

    public void setMinimumScaleFactor(float minimumScaleFactor) {
        this.minimumScaleFactor = minimumScaleFactor;
    }

    public void setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
    }

    public void setOuterStrokeColor(String outerStrokeColor) {
        this.outerStrokeColor = outerStrokeColor;
    }

    public void setOuterStrokeType(String outerStrokeType) {
        this.outerStrokeType = outerStrokeType;
    }

    public void setOuterStrokeWidth(float outerStrokeWidth) {
        this.outerStrokeWidth = outerStrokeWidth;
    }

    public void setOutsideLight(String outsideLight) {
        this.outsideLight = outsideLight;
    }

    public void setOverlapColor(String overlapColor) {
        this.overlapColor = overlapColor;
    }

    public void setParseType(String parseType) {
        this.parseType = parseType;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setPlayPoint(String playPoint) {
        this.playPoint = playPoint;
    }

    public void setQrInfo(QRCodeInfo qrInfo) {
        this.qrInfo = qrInfo;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setShadow(String shadow) {
        this.shadow = shadow;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * getShadowOffsetArray re-parses on each call, so the new offset is seen immediately.
     */
    public void setShadowOffset(String shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public void setStretchInset(String stretchInset) {
        this.stretchInset = stretchInset;
    }

    public void setStrikethrough(String strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setStrikethroughColor(String strikethroughColor) {
        this.strikethroughColor = strikethroughColor;
    }

    public void setStrikethroughPattern(String strikethroughPattern) {
        this.strikethroughPattern = strikethroughPattern;
    }

    public void setStrikethroughStyle(String strikethroughStyle) {
        this.strikethroughStyle = strikethroughStyle;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextInset(String textInset) {
        this.textInset = textInset;
    }

    /**
     * Stores the given list reference directly.
     */
    public void setTexts(List<QRCodeText> texts) {
        this.texts = texts;
    }

    public void setTileImage(String tileImage) {
        this.tileImage = tileImage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnderline(String underline) {
        this.underline = underline;
    }

    public void setUnderlineColor(String underlineColor) {
        this.underlineColor = underlineColor;
    }

    public void setUnderlinePattern(String underlinePattern) {
        this.underlinePattern = underlinePattern;
    }

    public void setUnderlineStyle(String underlineStyle) {
        this.underlineStyle = underlineStyle;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public void setWaterType(int waterType) {
        this.waterType = waterType;
    }

    public void setWritingMode(String writingMode) {
        this.writingMode = writingMode;
    }

    /**
     * Wrapper for the row list that hasHorizontalTextElement and hasTextElement inspect.
     */
    public static class Horizontal implements Serializable {

        private List<TextElement> row;

        public List<TextElement> getRow() {
            return row;
        }

        public void setRow(List<TextElement> row) {
            this.row = row;
        }
    }


    /**
     * 文字元素集合
     */
    public static class TextElement implements Serializable {
        /**
         * 元素列表
         * <p>
         * 1. Text;
         * 2. LineBreak;
         * 3. Logo (item).
         */
        @SerializedName("textelement")
        private List<Object> textElement;


        /**
         * Because the declared element type is Object, Gson fills the list with maps, lists,
         * strings, Double numbers or booleans, so callers must check each entry's runtime type
         * before use.
         */
        public List<Object> getTextElement() {
            return textElement;
        }

        /**
         * Treats a null list and a zero-size list the same way; this is the check the
         * has*TextElement methods apply to a single row or column.
         */
        public boolean isEmpty() {
            return textElement == null || textElement.isEmpty();
        }

        public void setTextElement(List<Object> textElement) {
            this.textElement = textElement;
        }
    }

    /**
     * Wrapper for the column list that hasVerticalTextElement and hasTextElement inspect.
     */
    public static class Vertical implements Serializable {

        private List<TextElement> column;

        public List<TextElement> getColumn() {
            return column;
        }

        public void setColumn(List<TextElement> column) {
            this.column = column;
        }
    }

    public static class Background implements Serializable {

        private String frame;
        private String image;

        public String getFrame() {
            return frame;
        }

        /**
         * Returns null for an empty frame; otherwise it needs at least four comma-separated
         * numbers, for example "0,0,100,50" gives [0.0, 0.0, 100.0, 50.0], while fewer parts throw
         * ArrayIndexOutOfBoundsException and any parts after the fourth are ignored.
         */
        public List<Float> getFrameSize() {
            if (!TextUtils.isEmpty(frame)) {
                List<Float> fs = new ArrayList<>(4);
                String[] backgroundFrameSize = frame.split(",");
                fs.add(Float.valueOf(backgroundFrameSize[0]));
                fs.add(Float.valueOf(backgroundFrameSize[1]));
                fs.add(Float.valueOf(backgroundFrameSize[2]));
                // 1 + 2 evaluates to index 3, the fourth value.
                fs.add(Float.valueOf(backgroundFrameSize[1 + 2]));
                return fs;
            } else {
                return null;
            }
        }

        public String getImage() {
            return image;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Angle and colors are both kept as raw strings, and the colors list is null when absent.
     */
    public static class GradientBackground implements Serializable {

        private String angle;

        private List<String> colors;

        public String getAngle() {
            return angle;
        }

        public List<String> getColors() {
            return colors;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public void setColors(List<String> colors) {
            this.colors = colors;
        }
    }

    /**
     * Border, padding and background settings shared by the whole mark; the primitive fields
     * default to 0 when the resource omits them.
     */
    public static class Global implements Serializable {

        /**
         * 填充边框的大小。
         * int_array
         * 示例[top,bottom,left,right]为[5,5,5,5]，表示图片上下左右各延伸5个像素点
         */
        private String paddingBorder;

        /**
         * 填充颜色。
         */
        private String paddingColor;

        /**
         * String
         * 填充模式。
         * <p>
         * none: 无渐变。
         * horizontal: 水平渐变。
         * vertical: 垂直渐变。
         * diagonal: 正斜向渐变。
         * diagonal2: 反斜向渐变。
         */
        private String paddingPattern;

        /**
         * String数组
         * 填充方式，多种填充方式的组合。
         * 形似：[solid,dot]表示实线和点线。
         *
         * 当前Android只支持单个。
         * linetype	        含义
         * [solid]	        实线（默认值）
         * [dot]                点
         * [dash]	        虚线
         * [dashdot]	    点虚线
         * [dashdot2]	    双点虚线
         * [dashdot3]	    双点虚线
         * [dotdash]	    点杠线
         */
        private String paddingStyle;

        /**
         * Float
         * 线宽。
         */
        private float paddingWidth;

        /**
         * num
         * <p>
         * 0：内容铺满。
         * 1：背景图被编辑区截取。
         */
        private int lockBackgroundSize;

        private String backgroundColor;

        private String backgroundImage;

        /**
         * Stored as received; no helper here reads it.
         */
        private String effectImage;

        /**
         * 编辑区的背景色值。
         * 格式为：#RrGgBb，不需要带透明度。
         */
        private String editorBackgroundColor;

        /**
         * 标签组件内边距。
         * String
         * 示例（0，10,10,10）表示 标签距离上下左右各有10个像素点
         */
        private String contentInset;

        /**
         * Only the value 1 locks; 0, 2 or a missing key, which leaves 0, all return false.
         */
        public boolean isLockBackgroundSize() {
            return lockBackgroundSize == 1;
        }

        /**
         * Returns null when paddingBorder is empty or has fewer than four parts; otherwise it
         * emits the parts in positions 0, 3, 2 and 1, so "5,6,7,8" gives [5, 8, 7, 6].
         */
        public List<Integer> getFixPaddingBorder() {
            if (TextUtils.isEmpty(paddingBorder)) {
                return null;
            }
            String[] split = paddingBorder.split(",");
            // Parts after the fourth are ignored. Any part that is not all digits, such as "-3",
            // "2.5" or " 6" with a leading space, becomes 0, while a digit string too large for
            // int makes Integer.valueOf throw NumberFormatException.
            if (split.length >= 4) {
                List<Integer> list = new ArrayList<>();
                list.add(TextUtils.isDigitsOnly(split[0]) ? Integer.valueOf(split[0]) : 0);
                list.add(TextUtils.isDigitsOnly(split[3]) ? Integer.valueOf(split[3]) : 0);
                list.add(TextUtils.isDigitsOnly(split[2]) ? Integer.valueOf(split[2]) : 0);
                list.add(TextUtils.isDigitsOnly(split[1]) ? Integer.valueOf(split[1]) : 0);
                return list;
            }
            return null;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getContentInset() {
            return contentInset;
        }

        public String getEditorBackgroundColor() {
            return editorBackgroundColor;
        }

        public String getEffectImage() {
            return effectImage;
        }

        /**
         * The raw int behind isLockBackgroundSize, for callers that need values other than 1.
         */
        public int getLockBackgroundSize() {
            return lockBackgroundSize;
        }

        /**
         * Returns the unparsed string; getFixPaddingBorder is the reordered integer form.
         */
        public String getPaddingBorder() {
            return paddingBorder;
        }

        public String getPaddingColor() {
            return paddingColor;
        }

        public String getPaddingPattern() {
            return paddingPattern;
        }

        public String getPaddingStyle() {
            return paddingStyle;
        }

        public float getPaddingWidth() {
            return paddingWidth;
        }

        /**
         * Both parts are required: a positive width with a null or empty color, or a color with
         * width 0 or less, returns false, and a NaN width also fails the > 0 test.
         */
        public boolean hasBorder() {
            return paddingWidth > 0 && !TextUtils.isEmpty(paddingColor);
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setContentInset(String contentInset) {
            this.contentInset = contentInset;
        }

        public void setEditorBackgroundColor(String editorBackgroundColor) {
            this.editorBackgroundColor = editorBackgroundColor;
        }

        public void setEffectImage(String effectImage) {
            this.effectImage = effectImage;
        }

        public void setLockBackgroundSize(int lockBackgroundSize) {
            this.lockBackgroundSize = lockBackgroundSize;
        }

        public void setPaddingBorder(String paddingBorder) {
            this.paddingBorder = paddingBorder;
        }

        public void setPaddingColor(String paddingColor) {
            this.paddingColor = paddingColor;
        }

        public void setPaddingPattern(String paddingPattern) {
            this.paddingPattern = paddingPattern;
        }

        public void setPaddingStyle(String paddingStyle) {
            this.paddingStyle = paddingStyle;
        }

        public void setPaddingWidth(float paddingWidth) {
            this.paddingWidth = paddingWidth;
        }
    }

    /**
     * Colors, frame and foreground image for a QR code element, all kept as strings.
     */
    public static class QRCodeInfo implements Serializable {

        /**
         * frame()
         * 控件坐标范围
         */
        private String frame;

        /**
         * 背景颜色
         * 格式为：#RrGgBb
         */
        private String backColor;

        /**
         * 二维码前景颜色。
         */
        private String frontColor;

        /**
         * 边框颜色。
         */
        private String borderColor;

        /**
         * 前景图片。
         */
        private String frontImage;

        public String getBackColor() {
            return backColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public String getFrame() {
            return frame;
        }

        /**
         * Same parsing as Background.getFrameSize: null for an empty frame, exactly the first four
         * numbers otherwise, and an exception when fewer than four parts or a non-numeric part is
         * present.
         */
        public List<Float> getFrameSize() {
            if (!TextUtils.isEmpty(frame)) {
                List<Float> fs = new ArrayList<>(4);
                String[] backgroundFrameSize = frame.split(",");
                fs.add(Float.valueOf(backgroundFrameSize[0]));
                fs.add(Float.valueOf(backgroundFrameSize[1]));
                fs.add(Float.valueOf(backgroundFrameSize[2]));
                fs.add(Float.valueOf(backgroundFrameSize[1 + 2]));
                return fs;
            } else {
                return null;
            }
        }

        public String getFrontColor() {
            return frontColor;
        }

        public String getFrontImage() {
            return frontImage;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public void setFrontColor(String frontColor) {
            this.frontColor = frontColor;
        }

        public void setFrontImage(String frontImage) {
            this.frontImage = frontImage;
        }
    }

    /**
     * Both fields are raw strings; capInset is not split or parsed anywhere in this class.
     */
    public static class ForegroundBean implements Serializable {

        /**
         * 图片路径。
         */
        private String imageUrl;

        /**
         * 九宫格范围。
         * int_array
         * 示例[10,10,10,10]，表示图片九宫格拉伸范围
         */
        private String capInset;

        /**
         * Returns the cap inset string exactly as stored.
         */
        public String getCapInset() {
            return capInset;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setCapInset(String capInset) {
            this.capInset = capInset;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * One text entry inside the texts list; fontSize stays a string and is not converted here.
     */
    public static class QRCodeText implements Serializable {

        /**
         * Text
         * 文字内容。
         */
        private String text;

        /**
         * Android渲染不支持
         * frame()
         * 字体控件范围
         */
        private String frame;

        /**
         * 字体大小。
         * 这里文本会被转换成五号字的1-5级或者一号的n倍大小
         * (一级1，二级2 .... 最大是5级，,。 一号字为基数，2=2*一号 ， 8 = 8 * 一号）
         */
        private String fontSize;

        /**
         * 字体名称。
         * String
         * Android渲染不支持
         */
        private String fontName;

        /**
         * 文字颜色。
         * String
         * 格式为：#RrGgBb，不需要带透明度。
         */
        private String textColor;

        /**
         * String
         * 背景颜色。
         * 格式为：#RrGgBb，不需要带透明度。
         */
        private String backColor;

        public String getBackColor() {
            return backColor;
        }

        public String getFontName() {
            return fontName;
        }

        public String getFontSize() {
            return fontSize;
        }

        public String getFrame() {
            return frame;
        }

        /**
         * Parses this entry's own frame with the same four-value rule as the other getFrameSize
         * methods: null when empty, exceptions on short or non-numeric input.
         */
        public List<Float> getFrameSize() {
            if (!TextUtils.isEmpty(frame)) {
                List<Float> fs = new ArrayList<>(4);
                String[] backgroundFrameSize = frame.split(",");
                fs.add(Float.valueOf(backgroundFrameSize[0]));
                fs.add(Float.valueOf(backgroundFrameSize[1]));
                fs.add(Float.valueOf(backgroundFrameSize[2]));
                fs.add(Float.valueOf(backgroundFrameSize[1 + 2]));
                return fs;
            } else {
                return null;
            }
        }

        /**
         * Returns the text exactly as stored; null when the entry has no text key.
         */
        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }
}
