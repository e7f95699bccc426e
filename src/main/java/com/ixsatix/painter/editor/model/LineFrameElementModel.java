/*
 * Models one line-frame shape (a line, rectangle or ellipse) with stroke, dash, shadow, fill and
 * radius styling, plus the gesture logic that draws and edits it. While drawCompleted is false,
 * onTranslate treats its left/top and centre arguments as two points and rebuilds the shape from
 * them; once true, it moves the element as a whole. A line is stored as a box as long as the
 * segment and as tall as the stroke width, rotated by the segment's angle. getLinePoints turns
 * that box back into canvas endpoints, which onStretchPoint uses to move one end.
 */
package com.ixsatix.painter.editor.model;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.AngleUtils;
import com.ixsatix.painter.core.geometry.GeometryUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.LineFrameRenderer;
import com.ixsatix.painter.editor.view.lineframe.LineFrameView;

import java.util.List;

/**
 * 线框元素：直线、矩形或椭圆。
 * <p> 直线的位置与旋转由起点和终点的坐标确定
 */
public class LineFrameElementModel extends BaseElement {

    /**
     * Values for shapeType; onTranslate tests only TYPE_LINE, so any other value is laid out as a
     * box from two corners.
     */
    public static final String TYPE_LINE = "line";
    public static final String TYPE_RECT = "rect";
    public static final String TYPE_ELLIPSE = "ellipse";

    /**
     * 虚线strokeDasharray数组
     */
    private List<Integer> strokeDasharray;
    /**
     * 描边线段样式
     * 枚举： solid实线、dash短虚线、dot虚点、dashdot虚线＋虚点、dashdot2双虚线＋虚点
     */
    private String strokeLineStyle;
    /**
     * 描边颜色
     */
    private String stroke;
    /**
     * 描边阴影颜色
     */
    private String strokeShadowColor;
    /**
     * 描边阴影大小
     */
    private float strokeShadowRadius = 6f;
    /**
     * 描边宽度
     */
    private float strokeWidth;
    /**
     * 填充颜色
     */
    private String fill;
    /**
     * 半径
     */
    private float radius;
    /**
     * 形状类型： line - 直线，rect - 矩形，ellipse - 椭圆
     */
    private String shapeType;
    /**
     * 详细形状类型
     */
    private transient int detailShapeType;
    /**
     * 描边宽度的滑动条值
     */
    private transient int strokeWidthProgress;
    /**
     * 是否作为蒙层的线条
     */
    private boolean maskEnable;

    /**
     * Chooses the branch onTranslate takes; transient, so it is left out of serialisation.
     */
    private transient boolean drawCompleted;

    public LineFrameElementModel() {
        super();
        setShouldCatchGesture(true);
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        LineFrameView view = new LineFrameView(parent.getContext());
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        return false;
    }

    @Override
    public boolean isClipBounds() {
        return false;
    }

    @Override
    public boolean areContentDifferent(ElementContent content) {
        if (content instanceof LineFrameElementModel) {
            LineFrameElementModel model = (LineFrameElementModel) content;
            return !StringUtils.equalsSafe(toString(), model.toString());
        }
        return false;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new LineFrameRenderer();
    }

    public String getStrokeLineStyle() {
        return strokeLineStyle;
    }

    public String getStroke() {
        return stroke;
    }

    public String getStrokeShadowColor() {
        return strokeShadowColor;
    }

    public float getStrokeShadowRadius() {
        return strokeShadowRadius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getFill() {
        return fill;
    }

    public float getRadius() {
        return radius;
    }

    public String getShapeType() {
        return shapeType;
    }

    public int getStrokeWidthProgress() {
        return strokeWidthProgress;
    }

    public int getDetailShapeType() {
        return detailShapeType;
    }

    public boolean isMaskEnable() {
        return maskEnable;
    }

    public void setMaskEnable(boolean maskEnable) {
        this.maskEnable = maskEnable;
    }

    /**
     * 描边线段样式
     * 枚举： solid实线、dash短虚线、dot虚点、dashdot虚线＋虚点、dashdot2双虚线＋虚点
     */
    public void setStrokeLineStyle(String strokeLineStyle) {
        this.strokeLineStyle = strokeLineStyle;
    }

    /**
     * 描边颜色
     */
    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    /**
     * 描边阴影颜色
     */
    public void setStrokeShadowColor(String strokeShadowColor) {
        this.strokeShadowColor = strokeShadowColor;
    }

    /**
     * 描边阴影大小
     */
    public void setStrokeShadowRadius(float strokeShadowRadius) {
        this.strokeShadowRadius = strokeShadowRadius;
    }

    /**
     * 描边宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * 填充颜色
     */
    public void setFill(String fill) {
        this.fill = fill;
    }

    /**
     * 半径
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * 形状类型： line - 直线，rect - 矩形，ellipse - 椭圆
     */
    public void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    public void setStrokeWidthProgress(int strokeWidthProgress) {
        this.strokeWidthProgress = strokeWidthProgress;
    }

    public void setDetailShapeType(int detailShapeType) {
        this.detailShapeType = detailShapeType;
    }

    /**
     * 画完线后将此值设置为true，绘制线的过程中为false
     */

    public boolean isDrawCompleted() {
        return drawCompleted;
    }

    public void setDrawCompleted(boolean drawCompleted) {
        this.drawCompleted = drawCompleted;
    }

    @Override
    public String getType() {
        // The constructor sets no type, so this falls back to "lineFrame" unless a type is set
        // later.
        return super.getType() == null ? "lineFrame" : super.getType();
    }

    @Override
    public boolean isEmpty() {
        // A line has height equal to its stroke width after layoutAsLine, so a line with
        // strokeWidth 0 also counts as empty.
        return getWidth() == 0 || getHeight() == 0;
    }

    @Override
    public void notifyOnLayoutChanged() {
        super.notifyOnLayoutChanged();
    }

    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        // Stroke width follows only the horizontal factor: a parent scale of 2 by 1 turns a stroke
        // of 4 into 8, and only when the base class applied the scale.
        boolean applied = super.onParentScale(scaleX, scaleY);
        if (applied) {
            // 更新粗细
            setStrokeWidth(getStrokeWidth() * scaleX);
        }
        return applied;
    }

    @Override
    public void onTranslate(float distanceX, float distanceY, float translatedLeft, float translatedTop, float translatedCenterX, float translatedCenterY, boolean notifyOnUpdate) {
        if (drawCompleted) {
            // Finished shape: move it normally, then record the gesture as a translate.
            super.onTranslate(distanceX, distanceY, translatedLeft, translatedTop, translatedCenterX, translatedCenterY, notifyOnUpdate);
            notifyOnUpdate();
            setGestureType(GestureType.TRANSLATE);
            markGestureOperated();
        } else {
            // Still drawing: translatedLeft/Top serve as the fixed point and translatedCenterX/Y
            // as the moving point, so the shape is rebuilt from these two points on each call.
            if (TYPE_LINE.equals(getShapeType())) {
                // 直线
                if (!isEmpty()) {
                    // onStartDraw is skipped while the shape still has zero width or height.
                    onStartDraw();
                }
                layoutAsLine(translatedLeft, translatedTop, translatedCenterX, translatedCenterY);
            } else {
                // 矩形、椭圆
                if (!isEmpty()) {
                    onStartDraw();
                }
                layoutAsRect(translatedLeft, translatedTop, translatedCenterX, translatedCenterY);
            }
            notifyOnUpdate();
        }
    }

    private void layoutAsRect(float translatedLeft, float translatedTop, float translatedCenterX, float translatedCenterY) {
        // Divides both points by the global scale, then uses min and abs so dragging in any
        // direction gives a positive box. Example, scale 2, fixed (100, 80), moving (40, 20): left
        // 20, top 10, width 30, height 30.
        float scale = getGlobalScale();

        translatedLeft = translatedLeft / scale;
        translatedTop = translatedTop / scale;
        translatedCenterX = translatedCenterX / scale;
        translatedCenterY = translatedCenterY / scale;

        setLeft(Math.min(translatedLeft, translatedCenterX));
        setTop(Math.min(translatedTop, translatedCenterY));
        setWidth(Math.abs(translatedCenterX - translatedLeft));
        setHeight(Math.abs(translatedCenterY - translatedTop));
        notifyOnLayoutChanged();
    }

    /**
     * 拖动直线端点：index 为 5 时移动起点，为 6 时移动终点
     */
    public void onStretchPoint(int index, float x, float y) {
        markGestureOperated();
        // points holds the current endpoints as {x1, y1, x2, y2}; the end that is not dragged is
        // passed back unchanged, so only one end moves.
        float[] points = getLinePoints();
        // Any index other than 5 or 6 changes no layout and only marks the gesture as operated.
        if (index == 5) {
            layoutAsLine(x, y, points[2], points[3]);
        }

        if (index == 6) {
            layoutAsLine(points[0], points[1], x, y);
        }
    }

    private void layoutAsLine(float x1, float y1, float x2, float y2) {
        // Lays the segment out as an unrotated box centred on its midpoint, with the segment
        // length as width and the stroke width as height, then rotates it. Example, scale 1, (0,
        // 0) to (30, 40), stroke 4: distance 50, left 15 - 25 = -10, top 20 - 2 = 18, width 50,
        // height 4.
        float globalScale = getGlobalScale();
        x1 = x1 / globalScale;
        y1 = y1 / globalScale;
        x2 = x2 / globalScale;
        y2 = y2 / globalScale;
        float distance = GeometryUtils.distance(x1, y1, x2, y2);
        float angle = AngleUtils.angleOfVector(x1, y1, x2, y2);
        setLeft((x1 + x2) / 2f - distance / 2f);
        setTop((y1 + y2) / 2f - getStrokeWidth() / 2f);
        setWidth(distance);
        setHeight(getStrokeWidth());
        // A new transform replaces the previous one, so the angle is set outright rather than
        // added to the old rotation.
        ElementTransform transform = new ElementTransform();
        transform.postRotate(angle);
        setTransform(transform);
        notifyOnLayoutChanged();
    }

    public float[] getTransformPositionInCanvas(float positionType) {
        // Returns the four corners of the canvas rect rotated about its centre, as x,y pairs in
        // the order top-left, top-right, bottom-left, bottom-right.
        RectF positionRect = getElementRectInCanvas(true, new RectF());
        float[] positionPoints = {positionRect.left, positionRect.top, positionRect.right, positionRect.top, positionRect.left, positionRect.bottom, positionRect.right, positionRect.bottom};
        Matrix rectMatrix = new Matrix();
        rectMatrix.postRotate(getTransform().getRotationDegree(), positionRect.centerX(), positionRect.centerY());
        rectMatrix.mapPoints(positionPoints);
        return positionPoints;
    }

    public float[] getLinePoints() {
        RectF positionRect = getElementRectInCanvas(true, new RectF());
        // Before rotation, the endpoints are the midpoints of the box's left and right edges.
        float[] positionPoints = {positionRect.left, positionRect.top + positionRect.height() / 2, positionRect.left + positionRect.width(), positionRect.top + positionRect.height() / 2};
        Matrix rectMatrix = new Matrix();
        // Rotating about the box centre by the stored angle gives the endpoints back in canvas
        // positions, in the same order layoutAsLine received them.
        rectMatrix.postRotate(getTransform().getRotationDegree(), positionRect.centerX(), positionRect.centerY());
        rectMatrix.mapPoints(positionPoints);
        return positionPoints;
    }

    @Override
    public String toString() {
        // areContentDifferent compares this text, including strokeLineStyle, strokeDasharray and
        // maskEnable.
        return toStringBuilder().append(" stroke ").append(stroke).append(" strokeShadowColor ").append(strokeShadowColor).append(" strokeShadowRadius ").append(strokeShadowRadius).append(" strokeWidth ").append(strokeWidth).append(" fill ").append(fill).append(" radius ").append(radius).append(" shapeType ").append(shapeType).append(" maskEnable ").append(maskEnable).append(" strokeLineStyle ").append(strokeLineStyle).append(" strokeDasharray ").append(strokeDasharray).append(" linePoints ").append(getElementRect(false)).append(" }").toString();
    }

}
