/*
 * Turns SVG path data into either an Android Path or the list of segment end points. Both methods
 * rely on PathParser from androidx.core. parsePoints walks the parsed nodes while tracking the
 * current point and the start of the subpath.
 */
package com.ixsatix.painter.core.svg;

import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 SVG path data
 */
public class SvgPathParser {

    /**
     * @return 路径；空字符串返回 null，格式错误时抛出 RuntimeException
     */
    @Nullable
    public static Path parsePath(String pathData) {
        if (TextUtils.isEmpty(pathData)) {
            return null;
        }
        return PathParser.createPathFromPathData(pathData);
    }

    /**
     * 每一段的终点（绝对坐标），即 moveTo、lineTo、曲线的落点；闭合不产生新点。
     * 由 {@link SvgPathBuilder} 从一组点拼出的路径，解析后得到同样的点。
     */
    public static List<PointF> parsePoints(String pathData) {
        List<PointF> points = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (TextUtils.isEmpty(pathData)) {
            return points;
        }
        PathParser.PathDataNode[] nodes = PathParser.createNodesFromPathData(pathData);
        if (nodes == null) {
            return points;
        }
        // The current point starts at the origin, so a leading relative "m" is measured from (0,
        // 0).
        float x = 0, y = 0, startX = 0, startY = 0;
        for (PathParser.PathDataNode node : nodes) {
            char type = node.mType;
            boolean relative = Character.isLowerCase(type);
            float[] p = node.mParams;
            // A node can hold several parameter groups, and step is the size of one group. For
            // example, "L1 2 3 4" with step 2 gives two points.
            int step = paramCount(Character.toUpperCase(type));
            if (step == 0) {
                // Z：回到子路径起点
                x = startX;
                y = startY;
                continue;
            }
            // A trailing group that is too short to fill step values is skipped, because i + step
            // must fit inside p.
            for (int i = 0; i + step <= p.length; i += step) {
                switch (Character.toUpperCase(type)) {
                    case 'H':
                        x = relative ? x + p[i] : p[i];
                        break;
                    case 'V':
                        y = relative ? y + p[i] : p[i];
                        break;
                    default:
                        // For every multi-value command, the end point is the last two values of
                        // the group. For "A", that means values 5 and 6, after the radii, rotation
                        // and flags.
                        float endX = p[i + step - 2];
                        float endY = p[i + step - 1];
                        x = relative ? x + endX : endX;
                        y = relative ? y + endY : endY;
                        break;
                }
                // Only the first pair of an M node starts a new subpath. Further pairs in the same
                // node are treated as line targets, as SVG defines.
                if (Character.toUpperCase(type) == 'M' && i == 0) {
                    startX = x;
                    startY = y;
                }
                // Each group adds one point, so "M10 10 l5 0 Z" gives (10, 10) and (15, 10). The Z
                // then moves the current point back to (10, 10) without adding a point.
                points.add(new PointF(x, y));
            }
        }
        return points;
    }

    /**
     * Number of parameters in one group for each upper-case command. A result of 0 sends the
     * caller down its Z branch.
     */
    private static int paramCount(char type) {
        switch (type) {
            case 'M':
            case 'L':
            case 'T':
                return 2;
            case 'H':
            case 'V':
                return 1;
            case 'Q':
            case 'S':
                return 4;
            case 'C':
                return 6;
            case 'A':
                return 7;
            default:
                return 0;
        }
    }
}
