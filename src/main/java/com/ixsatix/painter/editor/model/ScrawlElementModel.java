/*
 * Freehand brush element. While drawCompleted is false, translate gestures are drawing input. Each
 * move divides canvas coordinates by the global scale, appends points to the transient list
 * (filling large gaps with interpolated ones) and regenerates the path string. onUp then fits the
 * element bounds around the stroke, padded by half the stroke width, and rewrites the points
 * relative to the new left and top. Once drawCompleted is true, translate moves the element like
 * any other. Drawing and hit testing rebuild an android Path from the points, or parse the stored
 * path string when the points yield none.
 */
package com.ixsatix.painter.editor.model;

import com.ixsatix.foundations.sdk.core.StringCompareUtil;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.editor.renderer.ScrawlRenderer;
import com.ixsatix.painter.editor.util.ScrawUtil;
import com.ixsatix.painter.editor.view.scraw.ScrawlView;
import com.evrinia.daydaytobusiness.refactor.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦元素
 *
 */
public class ScrawlElementModel extends BaseElement {
    public static final String TYPE = "brush";// 元素类型，涂鸦

    // 路径信息
    private transient List<PointF> points; // 笔触点数据，不参与序列化
    /**
     * Produced by ScrawUtil.pointsToSvgPath on every drawing move and again in onUp.
     * parseSavedPath reads it back when the points cannot build a Path.
     */
    private String path; // 绘制路径
    private String stroke; // 笔触颜色
    private String strokeShadowColor; // 阴影颜色
    /**
     * onUp adds half of this on each side of the bounds. onParentScale scales it by the horizontal
     * factor only.
     */
    private float strokeWidth; // 笔触线宽
    private transient int strokeWidthProgress;// 拖动条进度

    // 其他属性
    private float radius; // 圆角
    /**
     * Selects the branch of onTranslate: false means a move extends the stroke, true means it
     * moves the element. It is transient, so it is not stored with the element.
     */
    private transient boolean drawCompleted; // 是否已经完成绘制
    /**
     * Overwritten by every getPathInfo call; nothing here reads it back as a cache.
     */
    private transient Path cachedPath;
    private String strokeLineStyle;
    private List<Integer> strokeDashArray;

    public ScrawlElementModel() {
        // Type is fixed to TYPE. Rotation is off and gesture catching is on at creation.
        setType(TYPE);
        setRotatable(false);
        setShouldCatchGesture(true);
    }

    /**
     * Equality rests on toString(), which covers path, stroke, strokeShadowColor, strokeWidth,
     * strokeLineStyle, strokeDashArray and radius. Changes to points alone are not reported.
     */
    @Override
    public boolean areContentDifferent(ElementContent otherElement) {
        // Content of any other class is reported as not different.
        if (!(otherElement instanceof ScrawlElementModel)){
            return false;
        }
        ScrawlElementModel model2 = (ScrawlElementModel) otherElement;
        return !StringCompareUtil.equalsSafe(this.toString(), model2.toString());
    }

    @Override
    public boolean checkInTouchPoint(float x, float y) {
        // A touch hits only when points exist and the touch lies within strokeWidth of the canvas
        // path. An element holding only a stored path string and no points is therefore never hit.
        return hasDrawScrawlPath() && scaleMargin(x, y);
    }

    @Override
    public ScrawlElementModel clone() {
        return (ScrawlElementModel) super.clone();
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        ScrawlView elementView = new ScrawlView(parent.getContext());
        elementView.setElement(this);
        elementView.setLayoutParams(createElementViewLayoutParams());
        return elementView;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new ScrawlRenderer();
    }

    public String getPath() {
        return path;
    }

    /**
     * 获取元素真实路径
     */
    public Path getPathInfo() {
        // Tries the point list first and rebuilds on every call, replacing cachedPath each time.
        cachedPath = buildPathFromPoints();
        if (cachedPath == null) {
            cachedPath = parseSavedPath();// 点集无法生成路径时，解析已保存的路径字符串
        }
        return cachedPath;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public float getRadius() {
        return radius;
    }

    public String getStroke() {
        return stroke;
    }

    public String getStrokeLineStyle() {
        return strokeLineStyle;
    }

    public String getStrokeShadowColor() {
        return strokeShadowColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeWidthProgress() {
        return strokeWidthProgress;
    }

    /**
     * 真实路径到视图向量的缩放倍率
     * @param scale 缩放倍率，为 1 表示真实路径
     */
    public Matrix getTransformMatrix(float scale) {
        Matrix matrix = new Matrix();
        // The centre of the unscaled path bounds is the pivot. Translating it to the origin,
        // applying a copy of the element transform and translating back makes the element's own
        // transform act around the stroke's centre. The uniform view scale is applied only after
        // that.
        PointF center = getScaledCenter(1);
        matrix.postTranslate(-center.x, -center.y);
        matrix.postConcat(getTransformMatrixCopy());
        matrix.postTranslate(center.x, center.y);
        matrix.postScale(scale, scale);
        return matrix;
    }

    public Path getTransformPath(float globalScale) {
        Path path = getPathInfo();
        // Scales the Path returned by getPathInfo in place. A scale of exactly 1 skips the matrix.
        if (path != null && globalScale != 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(globalScale, globalScale);
            path.transform(matrix);
        }
        return path;
    }

    /**
     * 获取画布上真实 path
     */
    public Path getTransformPathInCanvas() {
        // The path is copied before transforming. Element position is then added in scaled units;
        // for example x 10, y 20 at global scale 2 adds a translation of (20, 40).
        Path transformPath = new Path(getPathInfo());
        float globalScale = getGlobalScale();
        Matrix matrix = getTransformMatrix(globalScale);
        matrix.postTranslate(getX() * globalScale, getY()
                * globalScale);
        transformPath.transform(matrix);
        return transformPath;
    }

    @Override
    public String getType() {
        // The constructor sets TYPE, so the "scrawl" fallback applies only if the type is later
        // cleared to null.
        return super.getType() == null?"scrawl":super.getType();
    }

    public boolean hasDrawScrawlPath() {
        return hasPoints();
    }

    public boolean hasPoints() {
        return null != points && !points.isEmpty();
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        return false;
    }

    @Override
    public boolean isClipBounds() {
        return false;
    }

    public boolean isDrawCompleted() {
        return drawCompleted;
    }

    /**
     * 元素是否为空
     */
    @Override
    public boolean isEmpty() {
        // A stroke with a stored path string but no points still counts as empty.
        return !hasDrawScrawlPath();
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    @Override
    public boolean onParentScale(float xScale, float yScale) {
        boolean success = super.onParentScale(xScale, yScale);
        // Points and stroke width change only when the base class accepts the scale. Points scale
        // per axis while stroke width uses xScale only. For example, xScale 2 and yScale 0.5 turn
        // point (10, 40) into (20, 20) and width 4 into 8.
        if (success) {
            if (points != null && !points.isEmpty()) {
                for (PointF p : points) {
                    p.x *= xScale;
                    p.y *= yScale;
                }
            }
            setStrokeWidth(getStrokeWidth() * xScale);
        }
        return success;
    }

    @Override
    public float onScale(float deltaX, float deltaY, float newRatio, boolean finish) {
        // Returns a fixed 1 without calling super, so scale gestures never resize a scrawl.
        return 1;
    }

    @Override
    public void onTranslate(float deltaX, float deltaY, float startCanvasX, float startCanvasY, float endCanvasX, float endCanvasY, boolean finish){
        if (!drawCompleted) {
            // Canvas coordinates are brought back to unscaled space. For example, at global scale
            // 2 an end point of (200, 100) becomes (100, 50).
            startCanvasX /= getGlobalScale();
            startCanvasY /= getGlobalScale();
            endCanvasX /= getGlobalScale();
            endCanvasY /= getGlobalScale();
            // The first move of a stroke calls onStartDraw and seeds the list with the start
            // point, so the last-point lookup below has an entry.
            if (!hasPoints()) {
                onStartDraw();
                PointF newPoint = new PointF(startCanvasX, startCanvasY);
                addPoint(newPoint);
            }
            List<PointF> points = getPoints();
            PointF p1 = points.get(points.size() - 1);
            float beetweenDistance = PointF.length(endCanvasX - p1.x, endCanvasY - p1.y);
            float thresold = 25.0F;
            // Gap filling: size is ceil(distance / 25), and size points are placed at fractions
            // i/(size+1) before the end point is appended, so consecutive points end up closer
            // than 25. For example, last (0, 0) and end (60, 0) give distance 60 and size 3,
            // inserting (15, 0), (30, 0) and (45, 0) before (60, 0). Size is 0 only when the end
            // equals the last point, in which case just the end point is appended.
            int size = (int) Math.ceil(beetweenDistance / thresold);
            if (size > 0) {
                // 两点间距过大时，插值补充中间点
                for (int i = 1; i <= size; i++) {
                    PointF p = new PointF();
                    p.x = p1.x + (endCanvasX - p1.x) / (size + 1) * i;
                    p.y = p1.y + (endCanvasY - p1.y) / (size + 1) * i;
                    addPoint(p);
                }
            }
            PointF newPoint = new PointF(endCanvasX, endCanvasY);
            addPoint(newPoint);
            // The path string is regenerated and listeners are notified on every move, not just at
            // the end.
            updatePathFromPoints();
            notifyOnUpdate();
        } else {
            // After drawing is complete, a move is an ordinary element translate, recorded as a
            // TRANSLATE gesture.
            super.onTranslate(deltaX, deltaY, startCanvasX, startCanvasY, endCanvasX, endCanvasY, finish);
            markGestureOperated();
            setGestureType(GestureType.TRANSLATE);
        }

    }
    

    @Override
    public void onUp() {
        Path path = getPathInfo();
        if (!drawCompleted && path != null) {// 收尾，将当前元素里的边界信息更新
            RectF rect = new RectF();
            path.computeBounds(rect, true);

            // These equal the bounds' left and top, which are then padded by half the stroke
            // width. For example, bounds (10, 20)-(110, 70) with strokeWidth 4 give left 8, top
            // 18, width 104, height 54.
            float newLeft = rect.centerX() - rect.width() / 2;
            float newTop = rect.centerY() - rect.height() / 2;
            setLeft(newLeft - strokeWidth / 2);
            setTop(newTop - strokeWidth / 2);
            setWidth(rect.width() + strokeWidth);
            setHeight(rect.height() + strokeWidth);

            // 将点集坐标更新为相对于元素通用坐标的值
            List<PointF> result = new ArrayList<>();
            // This must run after setLeft and setTop, because it reads the new values. In the
            // example above, point (10, 20) becomes (2, 2), and the path string is rebuilt from
            // these relative points.
            for (PointF p : points) {
                result.add(new PointF(p.x - getLeft(), p.y - getTop()));
            }
            setPoints(result);
            setPath(ScrawUtil.pointsToSvgPath(result));
            notifyOnLayoutChanged();
        }
        // The base onUp runs whether or not the bounds were refitted.
        super.onUp();
    }

    /**
     * 设置涂鸦路径是否绘制完成
     * @param drawCompleted
     */
    public void setDrawCompleted(boolean drawCompleted) {
        this.drawCompleted = drawCompleted;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public void setStrokeLineStyle(String strokeLineStyle) {
        this.strokeLineStyle = strokeLineStyle;
    }

    public void setStrokeShadowColor(String strokeShadowColor) {
        this.strokeShadowColor = strokeShadowColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeWidthProgress(int strokeWidthProgress) {
        this.strokeWidthProgress = strokeWidthProgress;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" path ").append(path)
                .append(" stroke ").append(stroke)
                .append(" strokeShadowColor ").append(strokeShadowColor)
                .append(" strokeWidth ").append(strokeWidth)
                .append(" strokeLineStyle ").append(strokeLineStyle)
                .append(" strokeDashArray ").append(strokeDashArray)
                .append(" radius ").append(radius)
                .append(" }").toString();
    }

    /**
     * 获取笔触的中心坐标点
     *
     * @param globalScale 画布缩放比例
     */
    private PointF getScaledCenter(float globalScale) {
        // Uses a copy of the path and its exact bounds; here it is only called with a scale of 1.
        Path originPath = new Path(getPathInfo());
        RectF rectf = new RectF();
        originPath.computeBounds(rectf, true);
        return new PointF(rectf.centerX() * globalScale, rectf.centerY()
                * globalScale);
    }

    /**
     * 追加点信息到缓存中使用
     *
     * @param item
     */
    private void addPoint(PointF item) {
        // The list is created lazily on the first point.
        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(item);
    }

    /**
     * 判断触摸点是否落在涂鸦路径上
     */
    private boolean scaleMargin(float touchX, float touchY) {
        Path transformPath = getTransformPathInCanvas();
        // strokeWidth is the distance tolerance for the hit test; a null path is treated as a
        // miss.
        if (transformPath != null) {
            return PathUtil.isPointNearPath(touchX, touchY, transformPath,
                    getStrokeWidth());
        }
        return false;
    }

    /**
     * 由点集生成路径字符串并保存
     */
    private String updatePathFromPoints() {
        // Overwrites the stored path string, which is what toString and content comparison see.
        path = ScrawUtil.pointsToSvgPath(points);
        return path;
    }

    /**
     * 通过触摸点集，合成对应的涂鸦路径
     */
    private Path buildPathFromPoints() {
        return ScrawUtil.pointsToPath(points);
    }

    private Path parseSavedPath() {
        return ScrawUtil.parseScrawPath(path);
    }
}
