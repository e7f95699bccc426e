/*
 * A stroke is an ordered list of points. Static helpers turn a list of strokes into a single Path
 * and turn points into flat integer coordinates.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.step;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class MattingStroke {
    private List<PointF> points = new ArrayList<>();

    /**
     * Each stroke starts a new subpath with moveTo at its first point and continues with lineTo,
     * so separate strokes are never joined. Empty strokes are skipped, and an empty list gives an
     * empty Path.
     */
    public static Path toPath(List<MattingStroke> mattingStrokes) {
        Path path = new Path();
        if (!mattingStrokes.isEmpty()) {
            for (MattingStroke stroke : mattingStrokes) {
                if (stroke.isEmpty()) continue;
                for (int i = 0; i < stroke.getPoints().size(); i++) {
                    PointF point = stroke.getPoint(i);
                    if (point == null) continue;
                    if (i == 0) {
                        path.moveTo(point.x, point.y);
                    } else {
                        path.lineTo(point.x, point.y);
                    }
                }
            }
        }
        return path;
    }

    /**
     * The output is x0, y0, x1, y1 and so on, and the cast truncates each value toward zero. For
     * example, the point (3.7, -2.4) becomes 3 and -2.
     */
    public static List<Integer> toIntCoordinates(List<PointF> points) {
        List<Integer> coordinates = new ArrayList<>();
        for (PointF point : points) {
            coordinates.add((int)point.x);
            coordinates.add((int)point.y);
        }
        return coordinates;
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public PointF getPoint(int index) {
        if (index >= 0 && index < points.size())
            return points.get(index);
        return null;
    }

    /**
     * This returns the live list, so any change a caller makes to it changes the stroke.
     */
    public List<PointF> getPoints() {
        return points;
    }

    public void addPoint(float x, float y) {
        points.add(new PointF(x, y));
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }
}
