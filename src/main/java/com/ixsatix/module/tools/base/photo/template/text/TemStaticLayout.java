/*
 * Breaks a source string into positioned TextLine objects and draws them on a Canvas. The
 * constructor stores the paint, spacing, width and alignment, then buildLines walks the string
 * once. It groups each character with the special characters that follow it and feeds these units
 * to the current line until that line refuses one or a newline starts another. newLine stacks each
 * baseline below the last one and adds the step to totalHeight.
 */
package com.ixsatix.module.tools.base.photo.template.text;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.Log;

import com.evrinia.daydaytobusiness.refactor.util.SymbolCharUtil;

import java.util.ArrayList;
import java.util.List;

public class TemStaticLayout {
    private boolean released = false;
    private String source;
    private TextPaint paint;
    private float width;
    private Alignment alignment;
    private String text;
    private int indent;
    private float totalHeight;
    float charSpacing;
    float lineSpacing;

    private List<TextLine> lines = new ArrayList<>();

    public TemStaticLayout(String source, TextPaint paint,
                           float charSpacing, float textLineSpacing,
                           float width, Alignment alignment, String text) {
        Log.d("TemStaticLayout", "source:" + source + ", textCharInterval:"
                + charSpacing + ",lineTextInterval:" + textLineSpacing + ", width:" + width
                + ", alignment:" + alignment);
        this.source = source;
        this.paint = paint;
        this.width = width;
        this.alignment = alignment;
        this.text = text;
        this.lineSpacing = textLineSpacing;
        this.charSpacing = charSpacing;
        this.indent = 0;

        buildLines();
    }

    private void addLine(TextLine line) {
        lines.add(line);
    }

    private void buildLines() {
        int len = source.length();

        TextLine line = null;
        for (int i = 0; i < len; i++) {
            source.codePointAt(i);
            String str = "";

            // Collect the character together with any following special characters
            do {
                str += String.valueOf(source.charAt(i));
            } while ((++i) < len && SymbolCharUtil.isSpecialChar(source.codePointAt(i)));
            // Step back so that the for loop's i++ lands on the first character not taken into
            // str.
            i--;

            if (lines.size() > 0) {
                line = lines.get(lines.size() - 1);
            }

            // A newline as the first unit sets a negative indent, which becomes the startX of
            // every later line; text size 40 and char spacing 2 give -40 + 8 = -32.
            if ((line == null) && ("\n".equals(str))) {
                this.indent = ((int) (-this.paint.getTextSize() + this.charSpacing * 4f));
            }

            boolean startWithNewLine = str.startsWith("\n");

            // A new line starts when the unit begins with a newline, when no line exists yet, or
            // when tryAppend refuses the unit for width; on a refusal tryAppend has already
            // aligned the old line.
            if ((startWithNewLine) || (line == null) || (!line.tryAppend(str))) {

                if ((line != null) && (startWithNewLine)) {
                    line.applyAlignment();
                }

                line = newLine();

                if (!str.equals("\n")) {
                    line.tryAppend(str.replace("\n", ""));
                }
                addLine(line);
            }
        }
        // The last line is closed by neither a newline nor an overflow, so it is aligned here.
        if (line != null) {
            line.applyAlignment();
        }
    }

    private TextLine newLine() {
        float delt;
        TextLine newLine;
        // With text size 40 and line spacing 10, baselines fall at 45, 95, 145, and totalHeight
        // tracks the last baseline.
        if (lines.size() > 0) {
            delt = paint.getTextSize() + lineSpacing;
            TextLine lastLine = lines.get(lines.size() - 1);
            newLine = new TextLine(paint, this.width, this.charSpacing, this.indent, lastLine.baseY + delt, this.alignment);
        } else {
            delt = paint.getTextSize() + lineSpacing / 2f;
            newLine = new TextLine(paint, this.width, this.charSpacing, this.indent, delt, this.alignment);
        }
        totalHeight += delt;
        return newLine;
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    public void draw(Canvas canvas) {
        for (TextLine line : lines) {
            // Stops before the next line once release has run.
            if (released) {
                return;
            }
            line.draw(canvas);
        }
    }

    public float getWidth() {
        return width;
    }

    public void release() {
        released = true;
        for (TextLine line : lines) {
            line.release();
        }
        lines.clear();
    }

    public enum Alignment {
        ALIGN_CENTER, ALIGN_LEFT, ALIGN_RIGHT
    }
}
