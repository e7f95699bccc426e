/*
 * Lays a line of text, optionally led by a logo bitmap, along a circular arc and draws each glyph
 * rotated to follow the arc. drawOnCurve finds the arc settings for a line index with findCurves
 * and sets the text size. layoutChars then measures the string and shrinks the shared Paint's text
 * size until it fits the arc length. It walks a running distance along the arc, and
 * computeCurvePoint turns each distance into a position and a rotation. The resulting TextChar and
 * BitmapChar entries draw themselves with that same Paint, which is switched to centered alignment
 * while they draw and back to left afterwards.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FloatParser;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

import java.util.List;

/**
 * @description 弧形文字渲染
 */
public class CurveTextRenderer {
    /**
     * Shared with the owning text sticker; layoutChars changes its text size and drawOnCurve its
     * alignment, so the caller sees both changes in its later drawing.
     */
    private Paint paint;
    private StickerContent2 view;
    private List<WaterMarkContentModel.Curves> curves;

    public CurveTextRenderer(StickerContent2 view, List<WaterMarkContentModel.Curves> curves, Paint paint) {
        this.view = view;
        this.curves = curves;
        this.paint = paint;
    }

    /**
     * Returns the horizontal translation of the view's matrix, not a width; computeCurvePoint adds
     * it to every x offset.
     */
    private float getWidth() {
        float[] values = new float[9];
        view.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * Maps a distance along the arc to a point and a glyph rotation, returned as x, y and
     * rotation. The fraction start / w of the arc length becomes an angle between the arc's two
     * ends: direction 1 walks the lower arc and any other value the upper arc. Example with
     * curves.angle 120, so alpha 150: direction 1 runs from 210 to 330 degrees with rotation 60 at
     * the start, otherwise from 150 down to 30 degrees with rotation -60.
     */
    private float[] computeCurvePoint(WaterMarkContentModel.Curves curves, float start, float alpha, float radius, float w, float[] center) {
        float angle, rotate;
        double rad;
        float scale = start / w;
        if (curves.direction == 1) {
            angle = (360 - alpha) + scale * curves.angle;
            rad = Math.toRadians(angle);
            rotate = 270 - angle;
        } else {
            angle = alpha - scale * curves.angle;
            rad = Math.toRadians(angle);
            rotate = 90 - angle;
        }

        float px = (float) Math.cos(rad) * radius + getWidth();
        float py = (float) Math.sin(rad) * radius;
        // The y offset is subtracted because screen y grows downward while the sine is measured
        // upward.
        return new float[]{center[0] + px, center[1] - py, rotate};
    }

    /**
     * Returns one entry per character, plus a leading slot for the bitmap when one is given; as a
     * side effect it may lower paint's text size.
     */
    private TextChar[] layoutChars(Bitmap bitmap, String text, WaterMarkContentModel.Curves curves, String textAlign, float scale) {
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        float logo_width = bitmap != null ? paint.getTextSize() : 0;
        float letter_space = DensityUtils.dp2px(IxsatixApplication.getContext(), curves.wordSpace) * scale;
        float width = bound.width() + logo_width;
        if (!StringUtils.isEmpty(text)) {
            width += (text.length() - 1) * letter_space;
        }
        if (bitmap != null) {
            width += letter_space / 3;
        }
        // centerRadius is used instead of radius whenever it is positive.
        float radius = (curves.centerRadius > 0 ? curves.centerRadius : curves.radius) * scale;
        float[] centerValues = FloatParser.parseFloatPair(curves.center);
        float[] center = {centerValues[0] * scale, centerValues[1] * scale};
        // Arc length available for the text, the share of the circumference covered by
        // curves.angle; radius 100 and angle 90 give about 157.08.
        float w = (float) (2 * radius * Math.PI) * (curves.angle / 360f);
        // Drops the text size one unit at a time until the estimated width fits the arc or the
        // size reaches 1; the letter spacing stays fixed while the glyphs shrink.
        while (width > w && paint.getTextSize() > 1) {
            paint.setTextSize(paint.getTextSize() - 1);
            paint.getTextBounds(text, 0, text.length(), bound);
            logo_width = bitmap != null ? paint.getTextSize() : 0;
            width = bound.width() + logo_width;
            if (!StringUtils.isEmpty(text)) {
                width += (text.length() - 1) * letter_space;
            }
            if (bitmap != null) {
                width += letter_space / 3;
            }
        }

        // Positions are glyph centres because drawing uses centered alignment, so half a text size
        // is added to the start of the run.
        float start;
        if (textAlign.equals("left")) {
            start = 0f + paint.getTextSize() / 2;
        } else if (textAlign.equals("right")) {
            start = w - width + paint.getTextSize() / 2;
        } else {
            start = (w - width) / 2 + paint.getTextSize() / 2;
        }
        // Angle where the arc begins, which makes the arc symmetric about the vertical; with
        // curves.angle 120 it is 150.
        float alpha = 180 - (180 - curves.angle) / 2;
        String new_text = text;
        int len = text.length();
        if (bitmap != null) {
            // The placeholder character keeps indices of new_text in step with result when slot 0
            // holds the bitmap; that character is never read.
            new_text = "1" + text;
            len += 1;
        }
        TextChar[] result = new TextChar[len];
        float[] point;
        if (bitmap != null) {
            point = computeCurvePoint(curves, start, alpha, radius, w, center);
            result[0] = new BitmapChar(bitmap, point[0], point[1], point[2], logo_width / bitmap.getWidth());
        }
        // Each step advances start by the previous entry's width plus the letter spacing, or by
        // half the spacing after an entry without text, such as the bitmap slot built with null
        // text.
        for (int i = bitmap != null ? 1 : 0; i < len; i++) {
            String c = String.valueOf(new_text.charAt(i));
            TextChar textChar = i > 0 ? result[i - 1] : null;
            if (textChar != null) {
                start += textChar.getWidth();
                if (!StringUtils.isEmpty(textChar.text)) {
                    start += letter_space;
                } else {
                    start += letter_space / 2;
                }
            }
            point = computeCurvePoint(curves, start, alpha, radius, w, center);
            result[i] = new TextChar(c, point[0], point[1], point[2]);
        }
        return result;
    }

    /**
     * One glyph placed at a point on the arc and drawn rotated about that point.
     */
    class TextChar {
        public String text;
        public float x;
        public float y;
        public float angle;
        public float width;
        private float baseline;

        public TextChar(String c, float x, float y, float rotate) {
            this.text = c;
            this.x = x;
            this.y = y;
            this.angle = rotate;
            // A null or empty character keeps width 0; otherwise the width is measured when
            // StringUtils.isEmptyText accepts it and is the full text size when it does not.
            if (!StringUtils.isEmpty(text)) {
                if (StringUtils.isEmptyText(text)) {
                    this.width = paint.measureText(text);
                } else {
                    this.width = paint.getTextSize();
                }
            }
            // Drawing at this baseline moves the glyph down by half the text size less 6 pixels
            // relative to its arc point.
            baseline = paint.getTextSize() / 2 - 6;
        }

        public float getWidth() {
            return width;
        }

        public void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(angle);
            canvas.drawText(text, 0, baseline, paint);
            canvas.restore();
        }
    }

    /**
     * The logo in the first slot; the scale passed from layoutChars makes its drawn width equal
     * the text size.
     */
    class BitmapChar extends TextChar {
        public Bitmap bitmap;
        float scale;

        public BitmapChar(Bitmap bitmap, float x, float y, float rotate, float scale) {
            super(null, x, y, rotate);
            this.bitmap = bitmap;
            this.scale = scale;
            width = bitmap.getWidth() * scale;
        }

        @Override
        public float getWidth() {
            return width;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(angle);
            // Offsets the rotated frame by half the scaled width on both axes from the arc point
            // before drawing the scaled bitmap.
            canvas.translate(-width / 2, -width / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    /**
     * Returns the first arc whose index matches, or null when there is no list or no match.
     */
    public WaterMarkContentModel.Curves findCurves(int idx) {
        if (this.curves != null) {
            for (WaterMarkContentModel.Curves curve : this.curves) {
                if (curve.index == idx) {
                    return curve;
                }
            }
        }
        return null;
    }

    /**
     * Returns false without drawing when no arc matches idx. The text size is reset from the
     * line's font size on every call, and layoutChars may then shrink it again.
     */
    public boolean drawOnCurve(int idx, Canvas canvas, Bitmap bitmap, String text, WaterMarkContentModel.Texts texts) {
        WaterMarkContentModel.Curves curce = findCurves(idx);
        if (curce == null) {
            return false;
        }
        paint.setTextSize(texts.fontSize * view.getScale());
        TextChar[] textChars = layoutChars(bitmap, text, curce, texts.textAlign, view.getScale());
        paint.setTextAlign(Paint.Align.CENTER);
        for (TextChar textChar : textChars) {
            textChar.draw(canvas);
        }
        // Alignment is put back to LEFT so later straight text drawn with this shared Paint, whose
        // drawX values are left edges, is unaffected.
        paint.setTextAlign(Paint.Align.LEFT);
        return true;
    }
}
