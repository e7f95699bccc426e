/*
 * Holds one laid-out line of text units together with their drawing positions. tryAppend measures
 * each unit and refuses it, after aligning the line, when it would pass maxWidth; otherwise it
 * adds the unit's width and places it after the previous unit plus charSpacing. applyAlignment
 * shifts every stored position sideways for center or right alignment. draw paints the units one
 * by one, or paints them as one joined string when isArabicChar matches any unit.
 */
package com.ixsatix.module.tools.base.photo.template.text;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.ixsatix.module.tools.base.photo.util.ValueParser;

import java.util.ArrayList;
import java.util.List;

public class TextLine {
    private boolean released = false;
    public float baseY;
    public float startX;
    private List<TextChar> chars = new ArrayList<>();
    private Paint paint;
    private float maxWidth;
    private float textWidth;
    private final boolean autoWrap = false;
    float charSpacing;
    private TemStaticLayout.Alignment alignment;

    public TextLine(Paint paint, float width, float charSpacing, float indent, float baseY, TemStaticLayout.Alignment alignment) {
        this.paint = paint;
        this.startX = indent;
        this.baseY = baseY;
        this.maxWidth = width;
        this.charSpacing = charSpacing;
        this.alignment = alignment;
    }

    private void addChar(TextChar tmpTextChar) {
        chars.add(tmpTextChar);
    }

    /**
     * Returns true as soon as any unit's first char passes ValueParser.isArabicChar; a null or
     * empty list gives false.
     */
    private boolean containsCjk(List<TextChar> chars) {
        if ((chars != null) && (chars.size() != 0)) {
            for (TextChar c : chars) {
                if (ValueParser.isArabicChar(c.text.charAt(0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each later unit starts where the previous one ends, plus the interval, and copies its y;
     * with unit widths 20 and spacing 5 from startX 0, units sit at x 0, 25, 50.
     */
    private float[] computePosition(float textCharInterval) {
        float[] position = new float[2];
        if (chars.size() > 0) {
            TextChar lastTextChar = chars.get(chars.size() - 1);
            position[0] = lastTextChar.position[0] + measureText(lastTextChar.text) + textCharInterval;
            position[1] = lastTextChar.position[1];
        } else {
            position[0] = startX;
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            float fontHeight = paint.getTextSize();
            // The first unit's y centres the glyph box between baseY - textSize and baseY: it is
            // the midpoint of those two values minus half of fmi.top + fmi.bottom, then raised by
            // 3 more.
            position[1] = (baseY + (baseY - fontHeight) - fmi.bottom - fmi.top) / 2 - 3;
        }
        return position;
    }

    private float measureText(String text) {
        return paint.measureText(text);
    }

    /**
     * Left alignment falls through the switch and keeps 0. With maxWidth 300 and text width 200,
     * center gives 50 and right gives 100.
     */
    private float alignOffset() {
        float ret = 0.0F;
        switch (alignment) {
            case ALIGN_CENTER:
                ret = (maxWidth - getTextWidth()) / 2.0F;
                break;
            case ALIGN_RIGHT:
                ret = maxWidth - getTextWidth();
                break;
        }
        return ret;
    }

    /**
     * The translation is written into each unit's position array in place, so a second call shifts
     * the line again.
     */
    public void applyAlignment() {
        float offset = alignOffset();
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0.0F);
        for (TextChar textChar : chars) {
            matrix.mapPoints(textChar.position);
        }
    }

    public void draw(Canvas canvas) {
        if (released) {
            return;
        }
        if ((chars == null) || (chars.size() == 0)) {
            return;
        }

        // Such lines are drawn as one string instead of char by char
        if(containsCjk(chars)){
            StringBuilder builder = new StringBuilder();
            for (TextChar c : chars) {
                builder.append(c.text);
            }
            float startCX = chars.get(0).position[0];
            if(alignment.equals(TemStaticLayout.Alignment.ALIGN_CENTER)){
                // This is the x where the last unit ends, so the span includes the last unit's
                // width.
                float textWidth = chars.get(chars.size() - 1).position[0] + measureText(chars.get(chars.size() - 1).text);
                float textWidth2 = paint.measureText(builder.toString());
                float center = textWidth - startCX;
                // Only a joined string narrower than the span is moved; with a span of 100 and a
                // joined width of 80, the start moves right by 10.
                if (textWidth2 < center) {
                    startCX += (center - textWidth2) / 2;
                }
            }
            canvas.drawText(builder.toString(), startCX, chars.get(0).position[1], paint);
        }else {
            for (TextChar c : chars) {
                c.draw(canvas, paint);
            }
        }
    }

    public boolean tryAppend(String text) {
        float charInterval = charSpacing;
        float textCharWidth = measureText(text);
        // The first unit gets no leading spacing, so two units of width 20 with spacing 5 make
        // textWidth 20, then 45.
        if (chars.size() == 0) {
            charInterval = 0.0F;
        }
        if (getTextWidth() + charInterval + textCharWidth > maxWidth) {
            Log.d("TemTextLine", "addChar return false and textLineAlignment[");
            Log.d("TemTextLine", "getTextLineWidth():" + getTextWidth() + ", tempTextCharInterval:" + charInterval + ", textCharWidth:" + textCharWidth);
            applyAlignment();
            return false;
        }
        textWidth += charInterval + textCharWidth;
        // computePosition ignores the interval for the first unit and places it at startX.
        float[] position = computePosition(charSpacing);
        addChar(new TextChar(text, position));
        return true;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void release() {
        released = true;
        chars.clear();
    }

    class TextChar {
        public String text;
        public float[] position;

        public TextChar(String text, float[] position) {
            this.text = text;
            this.position = position;
        }

        public void draw(Canvas canvas, Paint paint) {
            canvas.drawText(this.text, this.position[0], this.position[1], paint);
        }
    }
}
