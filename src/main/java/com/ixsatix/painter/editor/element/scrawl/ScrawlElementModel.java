/*
 * Implements a freehand brush element. While a stroke is in progress, translate callbacks append
 * touch points and regenerate the SVG path string. Extra points are inserted so that neighbouring
 * points are always less than 25 units apart. On finger-up the points are rebased so the element's
 * box hugs the drawn path, padded by half the stroke width on each side. Once drawing is
 * completed, translate just moves the element. Hit-testing, bounds and the canvas transform all
 * use the path built from the point list, or from the stored SVG string when that yields nothing.
 */
package com.ixsatix.painter.editor.element.scrawl;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.svg.SvgPathParser;
import com.ixsatix.painter.editor.util.ScrawUtil;
import com.ixsatix.painter.core.geometry.AngleUtils;
import com.ixsatix.painter.core.view.BaseElementView;

import java.util.ArrayList;
import java.util.List;

public class ScrawlElementModel extends BaseElement {
    /**
     * Passed to setType in the constructor, so every instance starts with this type.
     */
    public final static String TYPE = "brush";

    /**
     * 画笔路径 Path SVG 格式
     */
    private String path;
    /**
     * 笔触线条颜色填充
     */
    private String stroke;
    /**
     * 笔触颜色阴影
     */
    private String strokeShadowColor;
    /**
     * 笔触线条宽度
     */
    private float strokeWidth;
    /**
     * 笔触线条形状
     */
    private String strokeLineStyle;
    /**
     * 笔触虚线样式
     */
    private List<Integer> strokeDashArray;
    private float radius;

    /**
     * 笔触宽度滑动条滑动到的进度
     */
    private transient int strokeWidthProgress;
    /**
     * 绘制笔迹的路径
     */
    private transient List<PointF> points;
    /**
     * 绘制笔迹的路径
     */
    private transient Path pathInfo;

    /**
     * 是否绘制完毕
     */
    private transient boolean drawCompleted;

    /**
     * Rotation is switched off and gesture catching on, so finger moves reach onTranslate and
     * build the stroke instead of being handled elsewhere.
     */
    public ScrawlElementModel() {
        super();
        setType(TYPE);
        setRotatable(false);
        setShouldCatchGesture(true);
    }

    @NonNull
    @Override
    public ElementRenderer createRenderer() {
        return new ScrawlRenderer();
    }

    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup parent) {
        ScrawlView view = new ScrawlView(parent.getContext());
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }


    /**
     * Points and stroke width change only when the base class accepts the scale. Points are scaled
     * in place by sx and sy, but the width uses sx alone: with sx=2, sy=0.5, point (10,10) becomes
     * (20,5) and width 4 becomes 8.
     */
    @Override
    public boolean onParentScale(float sx, float sy) {
        boolean result = super.onParentScale(sx, sy);
        if (result) {
            if (points != null && !points.isEmpty()) {
                for (PointF point : points) {
                    point.x = point.x * sx;
                    point.y = point.y * sy;
                }
            }
            setStrokeWidth(getStrokeWidth() * sx);
        }
        return result;
    }

    /**
     * Always reports a factor of 1, so pinch gestures never resize a brush stroke.
     */
    @Override
    public float onScale(float sx, float sy, float scale, boolean isFinal) {
        return 1.0f;
    }

    @Override
    public void onTranslate(float dx, float dy, float originX, float originY, float mappedX, float mappedY, boolean isFinal) {
        // While drawing, the gesture coordinates are divided by the global scale so that points
        // are stored in unscaled element units.
        if (!drawCompleted) {
            float curX = originX / getGlobalScale();
            float curY = originY / getGlobalScale();
            float newX = mappedX / getGlobalScale();
            float newY = mappedY / getGlobalScale();
            if (!hasPoints()) {
                // 手指按下期间可能也会收到 translate 的 callback
                // 这里主动触发按下处理逻辑
                onStartDraw();
                addPoint(new PointF(curX, curY));
            }
            List<PointF> refPoints = getPoints();
            PointF lastPoint = refPoints.get(refPoints.size() - 1);
            // Example: last point (0,0), new point (60,0), distance 60, count=ceil(2.4)=3. That
            // inserts (15,0), (30,0) and (45,0) before (60,0), so each gap is distance/(count+1)
            // and stays below minGap.
            float minGap = 25;
            float distance = PointF.length(newX - lastPoint.x, newY - lastPoint.y);
            int count = (int) Math.ceil(distance / minGap);
            // count is 0 only when the finger has not moved. In that case just the new point, a
            // duplicate of the last, is appended below.
            if (count > 0) {
                for (int i = 1; i <= count; i++) {
                    addPoint(new PointF(
                            lastPoint.x + (newX - lastPoint.x) / (count + 1) * i,
                            lastPoint.y + (newY - lastPoint.y) / (count + 1) * i
                    ));
                }
            }
            addPoint(new PointF(newX, newY));
            // The SVG string is rebuilt on every move so the serialized path always matches the
            // current points, and notifyOnUpdate asks for a redraw.
            updatePathString();
            notifyOnUpdate();

        } else {
            // After the stroke is finished, the element drags like any other element and records
            // the gesture as a translate.
            super.onTranslate(dx, dy, originX, originY, mappedX, mappedY, isFinal);
            markGestureOperated();
            setGestureType(GestureType.TRANSLATE);
        }

    }

    /**
     * This step works only while the stroke is unfinished and a path exists. It sets the element's
     * box to the path bounds grown by the stroke width and shifts every point by the new left and
     * top. Example: bounds left 100, top 50, 200 by 80, stroke width 10 give left 95, top 45 and
     * size 210 by 90, and point (100,50) becomes (5,5).
     */
    @Override
    public void onUp() {
        Path path = getPathInfo();
        if (!drawCompleted && path != null) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float drawCenterX = bounds.centerX();
            float drawCenterY = bounds.centerY();
            float width = bounds.width();
            float height = bounds.height();
            float left = drawCenterX - width / 2;
            float top = drawCenterY - height / 2;
            setLeft(left - strokeWidth / 2);
            setTop(top - strokeWidth / 2);
            setWidth(width + strokeWidth);
            setHeight(height + strokeWidth);
            List<PointF> newPoints = new ArrayList<>();
            for (PointF point : points) {
                newPoints.add(new PointF(
                        point.x - getLeft(),
                        point.y - getTop()
                ));
            }
            // The rebased list replaces the old one, and the path string is rebuilt from it, so
            // both now describe the same element-local geometry.
            setPoints(newPoints);
            String pathStr = ScrawUtil.pointsToSvgPath(newPoints);
            setPath(pathStr);
            notifyOnLayoutChanged();
        }
        super.onUp();
    }

    /**
     * Emptiness depends only on the point list, not on the stored path string.
     */
    @Override
    public boolean isEmpty() {
        return !hasDrawScrawlPath();
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        return false;
    }

    /**
     * Requires at least one point, then tests the stroke against the path in canvas coordinates,
     * using the stroke width as the tolerance.
     */
    @Override
    public boolean checkInTouchPoint(float cx, float cy) {
        return hasDrawScrawlPath() && hitTestStroke(cx, cy);
    }

    @Override
    public boolean isClipBounds() {
        return false;
    }

    @Override
    public ScrawlElementModel clone() {
        return (ScrawlElementModel) super.clone();
    }

    @Override
    public String toString() {
        return toStringBuilder()
                .append(" path ").append(path)
                .append(" stroke ").append(stroke)
                .append(" strokeShadowColor ").append(strokeShadowColor)
                .append(" strokeWidth ").append(strokeWidth)
                .append(" strokeLineStyle ").append(strokeLineStyle)
                .append(" strokeDashArray ").append(strokeDashArray)
                .append(" radius ").append(radius)
                .append(" }")
                .toString();
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    /**
     * Compares the toString outputs, which cover path, stroke, shadow color, width, line style,
     * dash pattern, radius and the base fields. Content that is not a brush element never counts
     * as different.
     */
    @Override
    public boolean areContentDifferent(ElementContent elementContent) {
        if (elementContent instanceof ScrawlElementModel) {
            ScrawlElementModel element = (ScrawlElementModel) elementContent;
            return !StringUtils.isEqual(toString(), element.toString());
        }
        return false;
    }

    public boolean hasDrawScrawlPath() {
        return hasPoints();
    }


    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getStrokeLineStyle() {
        return strokeLineStyle;
    }

    public void setStrokeLineStyle(String strokeLineStyle) {
        this.strokeLineStyle = strokeLineStyle;
    }

    public String getStrokeShadowColor() {
        return strokeShadowColor;
    }

    public void setStrokeShadowColor(String strokeShadowColor) {
        this.strokeShadowColor = strokeShadowColor;
    }


    public int getStrokeWidthProgress() {
        return strokeWidthProgress;
    }

    public void setStrokeWidthProgress(int strokeWidthProgress) {
        this.strokeWidthProgress = strokeWidthProgress;
    }

    public List<PointF> getPoints() {
        return points;
    }

    /**
     * A null argument becomes an empty list, so later appends need no null check. A non-null list
     * is stored as given, without a copy.
     */
    public void setPoints(@Nullable List<PointF> points) {
        if (points == null) {
            this.points = new ArrayList<>();
        } else {
            this.points = points;
        }
    }

    public boolean isDrawCompleted() {
        return drawCompleted;
    }

    public void setDrawCompleted(boolean drawCompleted) {
        this.drawCompleted = drawCompleted;
    }

    public boolean hasPoints() {
        return points != null && points.size() > 0;
    }

    private void addPoint(@NonNull PointF pointF) {
        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(pointF);
    }

    /**
     * Rebuilds the Path on every call and caches it in pathInfo. Points take priority, and the
     * stored SVG string is parsed only when building from points returns null.
     */
    public Path getPathInfo() {
        pathInfo = buildPathFromPoints();
        if (pathInfo == null) {
            pathInfo = buildPathFromString();
        }
        return pathInfo;
    }

    /**
     * The path is scaled by the global scale and then moved by the element position, also times
     * the global scale. The element's own transform is applied about the path's centre. The result
     * is copied into a new Path before the transform.
     */
    public Path getTransformPathInCanvas() {
        Path canvasPath = new Path(getPathInfo());
        float scale = getGlobalScale();
        Matrix matrix = getTransformMatrix(scale);
        matrix.postTranslate(getX() * getGlobalScale(), getY() * getGlobalScale());
        canvasPath.transform(matrix);
        return canvasPath;
    }

    /**
     * Transforms the freshly built path in place. A scale of exactly 1 skips the matrix, and null
     * is returned when no path can be built.
     */
    @Nullable
    public Path getTransformPath(float scale) {
        Path path = getPathInfo();
        if (path != null && scale != 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            path.transform(matrix);
        }
        return path;
    }

    private boolean hitTestStroke(float x, float y) {
        Path path = getTransformPathInCanvas();
        if (path != null) {
            return AngleUtils.isPointOnPath(x, y, path, getStrokeWidth());
        }
        return false;
    }

    /**
     * Scales the centre of the path bounds by the given factor. Example: bounds centre (40,10)
     * with scale 2 gives (80,20).
     */
    private PointF computeScaledCenter(float scale) {
        Path path = getPathInfo();
        Path scaledPath = new Path(path);
        RectF bounds = new RectF();
        scaledPath.computeBounds(bounds, true);
        return new PointF(bounds.centerX() * scale, bounds.centerY() * scale);
    }

    /**
     * Moves the path centre to the origin, applies a copy of the element's transform matrix, moves
     * back, and then scales uniformly. Rotation or flips therefore pivot around the drawn stroke's
     * own centre, not the element origin.
     */
    public Matrix getTransformMatrix(float scale) {
        Matrix matrixCopy = getTransformMatrixCopy();
        PointF scaledCenter = computeScaledCenter(1);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-scaledCenter.x, -scaledCenter.y);
        matrix.postConcat(matrixCopy);
        matrix.postTranslate(scaledCenter.x, scaledCenter.y);
        matrix.postScale(scale, scale);
        return matrix;
    }

    /**
     * Stores the new SVG string in path and also returns it. The caller uses only the stored
     * value.
     */
    private String updatePathString() {
        path = ScrawUtil.pointsToSvgPath(points);
        return path;
    }

    @Nullable
    private Path buildPathFromPoints() {
        return ScrawUtil.pointsToPath(points);
    }

    @Nullable
    private Path buildPathFromString() {
        return SvgPathParser.parsePath(path);
    }
}
