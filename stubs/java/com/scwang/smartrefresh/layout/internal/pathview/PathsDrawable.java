/*
 * Stand-in for SmartRefreshLayout v1 (not served): draws SVG path strings (one colour each, the
 * last colour repeating), scaled into the drawable's bounds.
 */
package com.scwang.smartrefresh.layout.internal.pathview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

public class PathsDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    private int[] colors = {0xFF666666};
    private final RectF pathBounds = new RectF();

    public void parserPaths(String... svgPaths) {
        paths.clear();
        pathBounds.setEmpty();
        RectF one = new RectF();
        for (String data : svgPaths) {
            Path path = PathParser.createPathFromPathData(data);
            path.computeBounds(one, true);
            pathBounds.union(one);
            paths.add(path);
        }
        invalidateSelf();
    }

    public void parserColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (paths.isEmpty() || pathBounds.width() <= 0 || pathBounds.height() <= 0) return;
        float scale = Math.min(bounds.width() / pathBounds.width(), bounds.height() / pathBounds.height());
        canvas.save();
        canvas.translate(bounds.left + (bounds.width() - pathBounds.width() * scale) / 2f,
                bounds.top + (bounds.height() - pathBounds.height() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.translate(-pathBounds.left, -pathBounds.top);
        for (int i = 0; i < paths.size(); i++) {
            paint.setColor(colors[Math.min(i, colors.length - 1)]);
            canvas.drawPath(paths.get(i), paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(pathBounds.right);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(pathBounds.bottom);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
