/*
 * Keeps a closed polygon as raw points plus an accumulated matrix; transform composes onto the
 * matrix, rebuilds the path from the points and maps it. Points added after the last transform do
 * not appear in draw or containsPoint until transform is called again, while getPoint maps them at
 * once.
 */
package com.ixsatix.module.jigsawpuzzle.controller;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

public class ShapePath {

    /**
     * Untransformed vertices, each an {x, y} pair, joined in insertion order.
     */
    private List<float[]> points = new ArrayList<float[]>();

    private Matrix matrix = new Matrix();
    private Path path = new Path();

    private void updatePath() {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i)[0], points.get(i)[1]);
            } else {
                path.lineTo(points.get(i)[0], points.get(i)[1]);
            }
        }
        path.close();
    }

    public void clear() {
        points.clear();
    }

    public void addPoint(float x, float y) {
        points.add(new float[]{x, y});
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    public void transform(Matrix change) {
        // A null change leaves the matrix alone and only re-renders the current points.
        if (change != null) {
            matrix.postConcat(change);
        }
        updatePath();
        path.transform(matrix);
    }

    public float[] getPoint(int index) {
        // An index at or past the end yields (0,0) instead of throwing.
        if (index < points.size()) {
            float[] values = points.get(index).clone();
            matrix.mapPoints(values);
            return values;
        }
        return new float[2];
    }

    /**
     * 重置矩阵
     */
    public void resetMatrix() {
        matrix.reset();
    }

    /**
     * 判断是否点中
     *
     * @param x
     * @param y
     * @return true表示点中，否者未点中
     */
    public boolean containsPoint(float x, float y) {
        // The region is clipped to the path's bounding box, with both box and point truncated to
        // int, so hits are tested at whole-pixel resolution.
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        if (region.contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }

    /**
     * Must be the last call: every other method dereferences the nulled fields.
     */
    public void release() {
        points.clear();
        points = null;
        path = null;
        matrix = null;
    }

}
