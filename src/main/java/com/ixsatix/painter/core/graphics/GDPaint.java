/*
 * Holds paint settings independent of an Android Paint. PaintUtils.applyPaint copies them onto a
 * freshly reset Paint right before each draw. Null object fields and BlendMode.NULL mean "leave
 * the reset default", while primitive fields are always copied. Enums mirror Paint's own enums,
 * and text alignment and blend mode are plain ints checked only at source level.
 */
package com.ixsatix.painter.core.graphics;

import android.graphics.ColorFilter;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.Locale;

public class GDPaint {

    private Style style;
    private Cap strokeCap;
    private Join strokeJoin;
    private int textAlign;
    private boolean dither;
    private boolean antiAlias;
    private boolean filterBitmap;
    private boolean underline;
    private boolean fakeBoldText;
    private boolean strikeThruText;
    private PathEffect pathEffect;
    private Shader shader;
    private ColorFilter colorFilter;
    private Typeface typeface;
    private Locale textLocale;
    /**
     * Null means the Paint keeps its reset color; applyPaint sets color before alpha.
     */
    private Integer color;
    /**
     * Applied after color, so it replaces the color's alpha byte. For example, color 0x80FF0000
     * with alpha 255 draws opaque red; null keeps the color's own alpha.
     */
    private Integer alpha;
    /**
     * Always copied, so 0 reaches the Paint as a hairline stroke width.
     */
    private float strokeWidth;
    private float textSize;
    private float letterSpacing;
    private Float textScaleX;
    private Float textSkewX;

    /**
     * The shadow fields are always passed to setShadowLayer together; a radius of 0 means no
     * shadow layer.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    /**
     * BlendMode value, with NULL meaning applyPaint clears the Paint's xfermode.
     */
    private int xfermode;

    /**
     * textLocale stays null here, so applyPaint leaves the Paint's locale alone; after reset it
     * becomes the default locale and is copied.
     */
    public GDPaint() {
        xfermode = BlendMode.NULL;
        typeface = Typeface.DEFAULT;
    }

    /**
     * Returns every setting to the value that applyPaint treats as an Android default, except
     * textLocale, which becomes the current default locale rather than null.
     */
    public void reset() {
        dither = false;
        antiAlias = false;
        style = null;
        strokeCap = null;
        strokeJoin = null;
        xfermode = BlendMode.NULL;
        color = null;
        alpha = null;
        strokeWidth = 0.0f;
        textSize = 0.0f;
        textScaleX = null;
        textSkewX = null;
        letterSpacing = 0;
        textAlign = TextAlign.LEFT;
        shadowRadius = 0;
        shadowDx = 0;
        shadowDy = 0;
        shadowColor = 0;
        pathEffect = null;
        filterBitmap = false;
        shader = null;
        colorFilter = null;
        typeface = Typeface.DEFAULT;
        textLocale = Locale.getDefault();
        fakeBoldText = false;
        strikeThruText = false;
        underline = false;
    }

    /**
     * Returns its argument, matching the Paint method of the same name.
     */
    public ColorFilter setColorFilter(ColorFilter filter) {
        this.colorFilter = filter;
        return filter;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setShadowLayer(float r, float dx, float dy, int color) {
        this.shadowRadius = r;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
    }

    /**
     * Expects one of the BlendMode constants; NULL turns blending back off.
     */
    public void setXfermode(@BlendMode int xfermode) {
        this.xfermode = xfermode;
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    public void setStrokeCap(Cap cap) {
        strokeCap = cap;
    }

    public void setStrokeJoin(Join join) {
        strokeJoin = join;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Boxed so that null can mean "not set" rather than a real color such as 0.
     */
    public void setColor(Integer color) {
        this.color = color;
    }

    public void setAntiAlias(boolean aa) {
        antiAlias = aa;
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAlpha(Integer alpha) {
        this.alpha = alpha;
    }


    public void setDither(boolean dither) {
        this.dither = dither;
    }

    public boolean getDither() {
        return dither;
    }

    public Style getStyle() {
        return style;
    }

    public void setFilterBitmap(boolean filter) {
        filterBitmap = filter;
    }

    public Cap getStrokeCap() {
        return strokeCap;
    }

    public Join getStrokeJoin() {
        return strokeJoin;
    }

    @BlendMode
    public int getXfermode() {
        return xfermode;
    }

    public Integer getColor() {
        return color;
    }

    public Integer getAlpha() {
        return alpha;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public Float getTextScaleX() {
        return textScaleX;
    }

    public Float getTextSkewX() {
        return textSkewX;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public PathEffect getPathEffect() {
        return this.pathEffect;
    }

    public boolean getFilterBitmap() {
        return filterBitmap;
    }

    public Shader getShader() {
        return shader;
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Locale getTextLocale() {
        return textLocale;
    }


    /**
     * Converted to Paint.Style by PaintUtils.toPaintStyle.
     */
    public enum Style {
        FILL,
        STROKE,
        FILL_AND_STROKE,
    }

    public enum Cap {
        BUTT,
        ROUND,
        SQUARE
    }

    public enum Join {
        MITER,
        ROUND,
        BEVEL
    }

    public boolean getFakeBoldText() {
        return fakeBoldText;
    }

    public boolean getStrikeThruText() {
        return strikeThruText;
    }

    public boolean getUnderline() {
        return underline;
    }

}
