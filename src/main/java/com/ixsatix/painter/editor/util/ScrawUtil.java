/*
 * Converts scrawl strokes between point lists, SVG path strings and android Path objects. Both
 * point converters smooth the stroke the same way with quadratic curves, and the parsers read SVG
 * path data through PathParser.
 */
package com.ixsatix.painter.editor.util;

import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.PathParser;

import com.ixsatix.painter.core.svg.SvgPathBuilder;

import java.util.ArrayList;
import java.util.List;

public class ScrawUtil {

    /**
     * Fewer than two points returns null. After a moveTo to the first point, each later point adds
     * a quadTo whose control point is the midpoint of the previous and current points and whose
     * end is the current point. For example, (0,0) then (10,4) adds quadTo(5, 2, 10, 4).
     */
    public static String pointsToSvgPath(List<PointF> points) {
        if (points != null && points.size() > 1) {
            SvgPathBuilder builder = new SvgPathBuilder();
            PointF prev = new PointF();
            for (int i = 0; i < points.size(); i++) {
                PointF point = points.get(i);
                if (i == 0) {
                    builder.moveTo(point.x, point.y);
                } else {
                    float x = (prev.x + point.x) / 2;
                    float y = (prev.y + point.y) / 2;
                    builder.quadTo(x, y, point.x, point.y);
                }
                prev = point;
            }
            return builder.build();
        }
        return null;
    }

    /**
     * 解析涂鸦坐标
     * @param scrawl 压缩的路径坐标
     * @return 解析出来的坐标点列表
     */
    public static List<PointF> parseScrawPoints(String scrawl) {
        List<PointF> points = null;
        if (!TextUtils.isEmpty(scrawl)) {
            try {
                // Only the first two parameters of each node are kept as a point. Empty input or a
                // parse exception returns null. If a node has fewer than two parameters, the
                // exception is logged and the points gathered so far are returned.
                PathParser.PathDataNode[] decoded = PathParser.createNodesFromPathData(scrawl);
                if (decoded != null && decoded.length > 0) {
                    points = new ArrayList<>();
                }
                for (PathParser.PathDataNode d : decoded) {
                    points.add(new PointF(d.mParams[0], d.mParams[1]));
                }
            } catch (Exception e) {
                Log.w("ScrawUtil", e);
            }
        }
        return points;
    }

    public static Path parseScrawPath( String scrawl) {
        if (!TextUtils.isEmpty(scrawl)) {
            try {
                return PathParser.createPathFromPathData(scrawl);
            } catch (Exception e) {
                Log.w("ScrawUtil", e);
            }
        }
        return null;
    }

    /**
     * Builds the same curve as pointsToSvgPath, but straight into a Path; it also returns null for
     * fewer than two points.
     */
    public static Path pointsToPath(List<PointF> points) {
        if (points != null && points.size() > 1) {
            Path path = new Path();
            PointF prev = new PointF();
            for (int i = 0; i < points.size(); i++) {
                PointF point = points.get(i);
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    float x = (prev.x + point.x) / 2;
                    float y = (prev.y + point.y) / 2;
                    path.quadTo(x, y, point.x, point.y);
                }
                prev = point;
            }
            return path;
        }
        return null;
    }
}
