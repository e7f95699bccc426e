/*
 * Models one mosaic shape (a brush stroke, rectangle or ellipse) whose geometry is saved as an SVG
 * path string together with a type, a stroke width and a transform. The transient brushPath and
 * rectF are caches. getBrushPath and getRectF rebuild them from the SVG string through
 * convertSvgData2Path whenever they are empty. buildTransformSvgPath moves the cached geometry to
 * the origin, adds that offset to the transform and rewrites the SVG string, so it has to run
 * after geometry edits for them to be saved. Rendering and hit testing map the base shape through
 * getTransformMatrix.
 */
package com.ixsatix.painter.core.model;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;

import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.geometry.ValueEquatable;
import com.ixsatix.painter.core.svg.SvgPathBuilder;
import com.ixsatix.painter.core.svg.SvgPathParser;
import com.evrinia.daydaytobusiness.refactor.util.PathUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MosaicElementPath implements ValueEquatable<MosaicElementPath>, Serializable, Cloneable {

    /**
     * 描述多边形或贝塞尔曲线轮廓的完整 SVG 路径数据
     */
    private String path;
    /**
     * 路径类型
     */
    private String type;
    /**
     * Created lazily by getTransform. buildTransformSvgPath adds the origin offset to it, and
     * getTransformMatrix applies it about the shape centre.
     */
    private ElementTransform transform;
    /**
     * Brushes use half of this as padding when aligning to the origin, and the hit test receives
     * it as the distance tolerance.
     */
    private float strokeWidth;
    /**
     * These caches are transient, so after deserialization they are null; getBrushPath and
     * getRectF handle that by allocating and reparsing. brushPath is only filled for brushes, and
     * rectF only for the other types.
     */
    private transient Path brushPath = new Path();
    private transient RectF rectF = new RectF();

    /**
     * Takes the centre of rectF, or of the exact brush-path bounds for brushes, and multiplies it
     * by viewScale. getTransformMatrix passes 1 so the centre stays in unscaled coordinates.
     */
    private PointF getCenterPoint(float viewScale) {
        if (!isBrushType()) {
            RectF rectF = getRectF();
            return new PointF(rectF.centerX() * viewScale, rectF.centerY() * viewScale);
        } else {
            RectF rectF = new RectF();
            getBrushPath().computeBounds(rectF, true);
            return new PointF(rectF.centerX() * viewScale, rectF.centerY() * viewScale);
        }
    }

    /**
     * 获取 mosaic 的轮廓点集，viewScale标识了坐标轮廓点集倍率
     */
    private List<PointF> getOutlinePoints(float viewScale) {
        // Rectangle corners are returned unscaled, in the order top-left, top-right, bottom-right,
        // bottom-left. viewScale only changes the sampling step for the other types.
        List<PointF> outlinePoints = new ArrayList<>();
        String type = getType();
        RectF bounds = getRectF();

        if (Type.RECT.equals(type)) {
            //计算4个顶点
            outlinePoints.add(new PointF(bounds.left, bounds.top));
            outlinePoints.add(new PointF(bounds.right, bounds.top));
            outlinePoints.add(new PointF(bounds.right, bounds.bottom));
            outlinePoints.add(new PointF(bounds.left, bounds.bottom));
        } else {
            Path sourcePath = getBrushPath();
            PathMeasure pathMeasure = new PathMeasure(sourcePath, false);
            float pathLength = pathMeasure.getLength();
            float offset;
            // For brushes a larger viewScale gives a finer step. For example, viewScale 2 samples
            // every 5 units, so a path of length 12 yields points at 0, 5 and 10 plus the end
            // point at 12.
            if (Type.ELLIPSE.equals(type)) {
                //计算50个顶点
                offset = pathLength / 50;
            } else {
                //等分点集的间距为 10 / viewScale
                offset = 10 / viewScale;
            }
            // Samples start at distance 0, and the end point is always appended. A zero-length
            // path yields no points.
            for (float distance = 0; distance < pathMeasure.getLength(); distance += offset) {
                float[] pointArray = new float[2];
                pathMeasure.getPosTan(distance, pointArray, null);
                PointF point = new PointF(pointArray[0], pointArray[1]);
                outlinePoints.add(point);
            }
            if (pathLength > 0) {
                float[] endArray = new float[2];
                pathMeasure.getPosTan(pathLength, endArray, null);
                outlinePoints.add(new PointF(endArray[0], endArray[1]));
            }
        }

        return outlinePoints;
    }

    /**
     * 构建 Transform 的 Svg Path 数据
     */
    public void buildTransformSvgPath(float viewScale) {
        // Both branches shift the cached geometry in place so its top-left corner sits at the
        // origin. The same offset then goes into the transform, which keeps the rendered position
        // unchanged, and a second call finds an offset of zero. The SVG string is rebuilt last
        // because buildPathData reads the already shifted geometry.
        float translateLeft = 0;
        float translateTop = 0;

        if (isBrushType()) {
            // Padding by half the stroke puts the stroke's outer edge, not its centre line, at the
            // origin. Bounds left 100, top 50 and stroke 20 give an offset of (90, 40), which
            // leaves the path's left edge at 10.
            float offSet = getStrokeWidth() / 2;
            Path brushPath = getBrushPath();
            RectF pathRectF = new RectF();
            brushPath.computeBounds(pathRectF, true);
            translateLeft = pathRectF.left - offSet;
            translateTop = pathRectF.top - offSet;
            //笔刷路径对齐到原点处
            Matrix matrix = new Matrix();
            matrix.postTranslate(-translateLeft, -translateTop);
            brushPath.transform(matrix);
        } else {
            RectF rectF = getRectF();
            // sort swaps reversed edges first, so the offset comes from the true top-left corner.
            rectF.sort();
            translateLeft = rectF.left;
            translateTop = rectF.top;
            //矩形对齐到原点处
            rectF.offset(-translateLeft, -translateTop);
        }

        //Transform 数据添加对齐路径到原点的偏移
        getTransform().postTranslate(translateLeft, translateTop);

        //构建路径数据
        buildPathData(viewScale);
    }

    /**
     * 构建路径数据
     */
    private void buildPathData(float viewScale) {
        // Without a type nothing is written, and path keeps its previous value.
        if (getType() == null) {
            return;
        }

        SvgPathBuilder pathBuilder = new SvgPathBuilder();

        // An ellipse is written as one ellipse command built from the bounds centre and
        // half-sizes. Bounds (0, 0, 40, 20) give centre (20, 10) and radii 20 and 10.
        if (Type.ELLIPSE.equals(getType())) {
            RectF rectF = getRectF();
            float rx = rectF.width() / 2;
            float ry = rectF.height() / 2;
            float cx = rectF.left + rx;
            float cy = rectF.top + ry;
            pathBuilder.ellipse(cx, cy, rx, ry);
        } else {
            //构建路径
            List<PointF> points = getOutlinePoints(viewScale);
            PointF tmpPoint, currentPoint;
            boolean isBrush = Type.BRUSH.equals(getType());
            for (int i = 0; i < points.size(); i++) {
                currentPoint = points.get(i);
                if (i == 0) {
                    //起始点处moveTo
                    pathBuilder.moveTo(currentPoint.x, currentPoint.y);
                } else {
                    if (isBrush) {
                        //相邻两点处quadTo
                        tmpPoint = points.get(i - 1);
                        // Each brush segment is a quadratic whose control point is the midpoint of
                        // the previous and current samples. For example, going from (0, 0) to (10,
                        // 4) uses control point (5, 2).
                        float cx = (tmpPoint.x + currentPoint.x) / 2.0f;
                        float cy = (tmpPoint.y + currentPoint.y) / 2.0f;
                        pathBuilder.quadTo(cx, cy, currentPoint.x, currentPoint.y);
                    } else {
                        //相邻两点处lineTo
                        pathBuilder.lineTo(currentPoint.x, currentPoint.y);
                    }
                }
            }
        }

        path = pathBuilder.build();
    }

    public void convertSvgData2Path() {
        // Parse errors are printed and swallowed, which leaves the caches as they were. Brushes
        // replace brushPath with the parsed path. Other types write the parsed bounds into the
        // existing rectF in place, so a RectF already returned by getRectF sees the new values.
        String svgData = getPath();
        if (TextUtils.isEmpty(svgData)) {
            return;
        }

        Path path = null;
        try {
            path = SvgPathParser.parsePath(svgData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (path == null) {
            return;
        }

        if (isBrushType()) {
            //笔刷类型直接保存解析出的路径
            brushPath = path;
        } else {
            path.computeBounds(rectF, true);
        }
    }

    /**
     * 获取未经过 transform 变化的基础路径
     */
    public Path getBaseTransformPath() {
        // Returns a new path on each call. Brush data is copied with set so the cache cannot be
        // changed through the result, and an unknown type yields an empty path.
        Path transformPath = new Path();
        if (Type.BRUSH.equals(getType())) {
            //如果是 brush 则为 brushPath
            transformPath.set(getBrushPath());
        } else if (Type.RECT.equals(getType())) {
            //如果是矩形则为基于 rectF 的矩形路径
            transformPath.addRect(getRectF(), Path.Direction.CW);
        } else if (Type.ELLIPSE.equals(getType())) {
            //如果是椭圆则为基于 rectF 的椭圆路径
            transformPath.addOval(getRectF(), Path.Direction.CW);
        }
        return transformPath;
    }

    /**
     * 获取笔刷路径，当 brushPath 为空时，从 path 反向解析
     */
    public Path getBrushPath() {
        // An empty brush path is treated as not yet loaded, so it is reparsed from the SVG string
        // on every call for as long as it stays empty.
        if (brushPath == null) {
            brushPath = new Path();
        }

        if (brushPath.isEmpty()) {
            convertSvgData2Path();
        }

        return brushPath;
    }


    public String getPath() {
        return path;
    }

    /**
     * 获取原始矩形顶点 [x1, y1, x2, y2, x3, y3, x4, y4]
     */
    public float[] getPoints() {
        // For brushes the bounds are recomputed from the path on each call. The corner order is
        // top-left, top-right, bottom-right, bottom-left, matching getTransformPoints.
        float[] points = new float[8];
        //笔刷则获取 brushPath 的 rectF，其他类型则为 rectF
        RectF rectF;
        if (isBrushType()) {
            rectF = new RectF();
            Path brushPath = getBrushPath();
            brushPath.computeBounds(rectF, true);
        } else {
            rectF = getRectF();
        }
        //assign left-top top-right right-bottom bottom-left
        points[0] = rectF.left;
        points[1] = rectF.top;
        points[2] = rectF.right;
        points[3] = rectF.top;
        points[4] = rectF.right;
        points[5] = rectF.bottom;
        points[6] = rectF.left;
        points[7] = rectF.bottom;
        return points;
    }

    public RectF getRectF() {
        if (rectF == null) {
            rectF = new RectF();
        }
        // An all-zero rectangle counts as unset and triggers a reparse. A rectangle whose edges
        // really are all zero is therefore reparsed on every call.
        if (rectF.left == 0 && rectF.top == 0 && rectF.right == 0 && rectF.bottom == 0) {
            convertSvgData2Path();
        }
        return rectF;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public ElementTransform getTransform() {
        if (transform == null) {
            transform = new ElementTransform();
        }
        return transform;
    }

    /**
     * 获取 transform 转换矩阵：以路径中心为基准应用 transform，再按 viewScale 缩放
     */
    public Matrix getTransformMatrix(float viewScale) {
        // The steps run in this order: move the centre to the origin, apply the transform, move
        // back, then scale the whole result by viewScale. With centre (50, 30), an identity
        // transform and viewScale 2, the point (50, 30) ends at (100, 60).
        PointF centerPoint = getCenterPoint(1);
        Matrix transformMatrix = new Matrix();
        transformMatrix.postTranslate(-centerPoint.x, -centerPoint.y);

        transformMatrix.postConcat(getTransform().getMatrixCopy());

        transformMatrix.postTranslate(centerPoint.x, centerPoint.y);
        transformMatrix.postScale(viewScale, viewScale);
        return transformMatrix;
    }

    /**
     * 获取经过 transform 变化的路径
     */
    public Path getTransformPath(float viewScale) {
        // Builds the same base shape as getBaseTransformPath and maps that copy through the
        // matrix, so the cached geometry itself is never moved.
        Path transformPath = new Path();
        Matrix transformMatrix = getTransformMatrix(viewScale);

        if (Type.BRUSH.equals(getType())) {
            //如果是 brush 则为 brushPath
            transformPath.set(getBrushPath());
        } else if (Type.RECT.equals(getType())) {
            //如果是矩形则为基于 rectF 的矩形路径
            transformPath.addRect(getRectF(), Path.Direction.CW);
        } else if (Type.ELLIPSE.equals(getType())) {
            //如果是椭圆则为基于 rectF 的椭圆路径
            transformPath.addOval(getRectF(), Path.Direction.CW);
        }

        //应用转换矩阵
        transformPath.transform(transformMatrix);

        return transformPath;
    }

    /**
     * 获取矩阵变化后顶点 [x1, y1, x2, y2, x3, y3, x4, y4]
     */
    public float[] getTransformPoints(float viewScale) {
        float[] points = new float[8];
        //笔刷则获取 brushPath 的 rectF，其他类型则为 rectF
        RectF rectF;
        if (isBrushType()) {
            rectF = new RectF();
            Path brushPath = getBrushPath();
            brushPath.computeBounds(rectF, true);
        } else {
            rectF = getRectF();
        }

        // The corners of the untransformed bounds are mapped one by one. If the matrix includes a
        // rotation, the resulting four points need not form an axis-aligned rectangle.
        float[] fixPoints = {
                rectF.left, rectF.top,
                rectF.right, rectF.top,
                rectF.right, rectF.bottom,
                rectF.left, rectF.bottom
        };

        //获取 matrix
        Matrix transformMatrix = getTransformMatrix(viewScale);
        transformMatrix.mapPoints(points, fixPoints);

        return points;
    }

    public String getType() {
        return type;
    }

    public boolean isBrushType() {
        return Type.BRUSH.equals(getType());
    }

    //是否由 AI 添加
    private transient boolean aiAdded;
    /**
     * Both flags are transient, so they come back false after deserialization.
     */
    private transient boolean selected;

    public boolean isAiAdded() {
        return aiAdded;
    }

    //判断是否点击到
    public boolean isInTouchPoint(float x, float y) {
        String type = getType();
        // viewScale 1 means x and y must be given in unscaled element coordinates.
        Path transformPath = getTransformPath(1);
        if (Type.BRUSH.equals(type)) {
            return PathUtil.isPointNearPath(x, y, transformPath, strokeWidth);
        } else {
            Region region = new Region();
            RectF bounds = new RectF();
            transformPath.computeBounds(bounds, true);
            //由路径生成区域，判断 x, y 是否在区域内
            region.setPath(transformPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            return region.contains((int) x, (int) y);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAiAdded(boolean aiAdded) {
        this.aiAdded = aiAdded;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * getBaseTransformPath and getTransformPath build geometry only for these three strings
         * and return an empty path for any other type. SOURCE retention means the annotation
         * leaves nothing at runtime.
         */
        String BRUSH = "mosaicBrush";
        String RECT = "mosaicRect";
        String ELLIPSE = "mosaicEllipse";
    }

    @Override
    public boolean valueEquals(MosaicElementPath other) {
        // Compares only saved data: type, SVG string, stroke width within a tolerance, and
        // transform. Cached geometry and the aiAdded and selected flags are ignored, so edits not
        // yet written to the SVG string by buildTransformSvgPath do not show here.
        return TextUtils.equals(other.getType(), getType()) &&
                TextUtils.equals(other.getPath(), getPath()) &&
                FloatUtils.isAlmostEqual(other.getStrokeWidth(), getStrokeWidth()) &&
                other.getTransform().valueEquals(getTransform());
    }

    @Override
    public MosaicElementPath clone() {
        MosaicElementPath clone = null;
        try {
            // super.clone copies fields shallowly, so the caches and transform are copied afresh
            // to keep the clone independent. aiAdded is kept while selected is reset.
            clone = (MosaicElementPath) super.clone();
            clone.brushPath = new Path(brushPath);
            clone.rectF = new RectF(rectF);

            if (transform != null) {
                clone.transform = transform.clone();
            }
            //置为未选中
            clone.selected = false;

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
