/*
 * Builds SVG path data in a StringBuilder through chained calls, one command at a time, and build
 * returns the text so far. For example, moveTo(0, 0).lineTo(10, 5.5f).close() gives "M0 0 L10 5.5
 * Z".
 */
package com.ixsatix.painter.core.svg;

import java.util.Locale;

/**
 * 拼接 SVG path data（绝对坐标）
 */
public class SvgPathBuilder {
    private final StringBuilder data = new StringBuilder();

    public SvgPathBuilder moveTo(float x, float y) {
        return append('M', x, y);
    }

    public SvgPathBuilder lineTo(float x, float y) {
        return append('L', x, y);
    }

    public SvgPathBuilder quadTo(float x1, float y1, float x2, float y2) {
        return append('Q', x1, y1, x2, y2);
    }

    /**
     * 以 (cx, cy) 为中心、半径 rx、ry 的椭圆，由两段圆弧组成的闭合路径
     */
    public SvgPathBuilder ellipse(float cx, float cy, float rx, float ry) {
        // Draws two half-ellipse arcs with large-arc 1 and sweep 0: left point to right point,
        // then back. For cx 10, cy 10, rx 5, ry 3 this gives "M5 10 A5 3 0 1 0 15 10 A5 3 0 1 0 5
        // 10 Z".
        append('M', cx - rx, cy);
        append('A', rx, ry, 0, 1, 0, cx + rx, cy);
        append('A', rx, ry, 0, 1, 0, cx - rx, cy);
        return close();
    }

    public SvgPathBuilder close() {
        // Writes a space only between commands, so output never starts with a space. Called on an
        // empty builder, it yields just "Z".
        if (data.length() > 0) data.append(' ');
        data.append('Z');
        return this;
    }

    public String build() {
        return data.toString();
    }

    private SvgPathBuilder append(char command, float... values) {
        if (data.length() > 0) data.append(' ');
        data.append(command);
        for (int i = 0; i < values.length; i++) {
            // Values are separated by single spaces with none before the first one, so a command
            // reads like "Q1 2 3 4".
            data.append(i == 0 ? "" : " ").append(format(values[i]));
        }
        return this;
    }

    private static String format(float value) {
        // Whole values print without a decimal point, for example 2.0 prints as "2".
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        // Locale.ROOT keeps '.' as the decimal separator on every device locale. The value is
        // rounded to two places, then trailing zeros and a bare point are stripped: 1.5 becomes
        // "1.50" and then "1.5", and 0.004 becomes "0.00", then "0.", then "0".
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
