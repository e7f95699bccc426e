/*
 * Models a user-drawn line, rectangle or ellipse frame with stroke, fill, shadow and dash styling.
 * While drawCompleted is false, drag gestures define its geometry. setLineFromPoints turns two
 * points into a rotated box one stroke thick, and setRectFromPoints turns them into an
 * axis-aligned box. Once drawing is complete, drags move it like any element, and line endpoints
 * can be dragged through onStretchPoint. Transient fields hold editing state that is never
 * serialized.
 */
package com.ixsatix.painter.editor.element.lineframe;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.geometry.AngleUtils;
import com.ixsatix.painter.core.geometry.GeometryUtils;
import com.ixsatix.painter.core.view.ElementViewBridge;

import java.util.List;

public class LineFrameElementModel extends BaseElement {
  /***
   * 椭圆形状
   */
  public static final String TYPE_ELLIPSE = "ellipse";
  /***
   * 矩形形状
   */
  public static final String TYPE_RECT = "rect";
  /***
   * 线形状
   */
  public static final String TYPE_LINE = "line";
  /***
   * 线框阴影
   */
  private String strokeShadowColor;
  /***
   * 线框模糊程度
   */
  private float strokeShadowRadius = 6;
  /***
   * 是否绘制 蒙层
   */
  private boolean maskEnable;
  /***
   * 线框宽度
   */
  private float strokeWidth;
  /***
   * 线框颜色
   */
  private String stroke;
  /***
   * 填充色
   */
  private String fill;

  private float radius;

  /***
   * 虚线或实线样式
   */
  private String strokeLineStyle;

  private List<Integer> strokeDasharray;

  /***
   * 线框形状
   */
  private String shapeType;
  /***
   *  具体的形状
   */
  private transient int detailShapeType;

  /***
   *  是否画完 默认false
   */
  private transient boolean drawCompleted;
  /***
   * 线框宽度进度
   */
  private transient int strokeWidthProgress;

  public LineFrameElementModel() {
    // Gesture catching lets drags reach onTranslate, which performs the drawing.
    setShouldCatchGesture(true);
  }

  @Override
  public boolean isClipBounds() {
    return false;
  }

  @Override
  public boolean isClickAlphaPixelPassThrough() {
    return false;
  }

  @Override
  public boolean isIgnoreNotifyBatch() {
    return true;
  }

  @NonNull
  @Override
  public ElementViewBridge createElementView(@NonNull ViewGroup parent) {
    LineFrameView v = new LineFrameView(parent.getContext());
    v.setElement(this);
    v.setLayoutParams(createElementViewLayoutParams());
    return v;
  }

  @Override
  public boolean areContentDifferent(ElementContent content) {
    if (content instanceof LineFrameElementModel) {
      LineFrameElementModel newModel = (LineFrameElementModel) content;
      return !StringUtils.equals(this.toString(), newModel.toString());
    }
    return false;
  }

  public String getStrokeShadowColor() {
    return strokeShadowColor;
  }

  @Override
  public String getType() {
    // Falls back to "lineFrame" when no type is set.
    return super.getType() == null ? "lineFrame" : super.getType();
  }

  public int getStrokeWidthProgress() {
    return strokeWidthProgress;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public String getStroke() {
    return stroke;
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

  public void setStrokeShadowColor(String strokeShadowColor) {
    this.strokeShadowColor = strokeShadowColor;
  }

  public float getStrokeShadowRadius() {
    return strokeShadowRadius;
  }

  public boolean isMaskEnable() {
    return maskEnable;
  }

  public void setDetailShapeType(int detailShapeType) {
    this.detailShapeType = detailShapeType;
  }

  public int getDetailShapeType() {
    return detailShapeType;
  }

  public void setStrokeShadowRadius(float strokeShadowRadius) {
    this.strokeShadowRadius = strokeShadowRadius;
  }

  public void setDrawCompleted(boolean drawCompleted) {
    this.drawCompleted = drawCompleted;
  }

  public boolean isDrawCompleted() {
    return drawCompleted;
  }

  public void setMaskEnable(boolean maskEnable) {
    this.maskEnable = maskEnable;
  }

  public void setStrokeWidth(float strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  public void setStroke(String stroke) {
    this.stroke = stroke;
  }

  public void setFill(String fill) {
    this.fill = fill;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }

  public void setShapeType(String shapeType) {
    this.shapeType = shapeType;
  }

  public void setStrokeWidthProgress(int strokeWidthProgress) {
    this.strokeWidthProgress = strokeWidthProgress;
  }

  public String getStrokeLineStyle() {
    return strokeLineStyle;
  }

  public void setStrokeLineStyle(String strokeLineStyle) {
    this.strokeLineStyle = strokeLineStyle;
  }

  @NonNull
  @Override
  public ElementRenderer createRenderer() {
    return new LineFrameElementRenderer();
  }

  @Override
  public boolean isEmpty() {
    // True before the first drag gives the shape size, for example width 0 right after creation.
    return getWidth() == 0 || getHeight() == 0;
  }

  @Override
  public boolean onParentScale(float xScale, float yScale) {
    // The stroke is scaled by xScale only when the base reports a change. For example, width 4 at
    // xScale 1.5 becomes 6.
    boolean position = super.onParentScale(xScale, yScale);
    if (position) {
      setStrokeWidth(getStrokeWidth() * xScale);
    }
    return position;
  }

  @Override
  public void notifyOnLayoutChanged() {
    super.notifyOnLayoutChanged();
  }

  @Override
  public void onTranslate(float dx, float dy, float x1, float y1, float x2, float y2, boolean isSync) {
    // While drawing, x1/y1 and x2/y2 are taken as the gesture's start and current points, and
    // dx/dy are unused. onStartDraw fires only once the shape already has a non-zero size.
    if (!drawCompleted) {
      // Still drawing: the gesture points define the shape's bounds
      if (TYPE_LINE.equals(getShapeType())) {
        if (!isEmpty()) {
          onStartDraw();
        }
        setLineFromPoints(x1, y1, x2, y2);
      } else {
        if (!isEmpty()) {
          onStartDraw();
        }
        setRectFromPoints(x1, y1, x2, y2);
      }
      notifyOnUpdate();
    } else {
      // After drawing completes, a drag becomes a normal translate gesture.
      super.onTranslate(dx, dy, x1, y1, x2, y2, isSync);
      notifyOnUpdate();
      setGestureType(GestureType.TRANSLATE);
      markGestureOperated();
    }
  }

  /**
   * Points are divided by the global scale first. The line becomes a box whose width is the point
   * distance and whose height is the stroke width, centered on the midpoint. For example, (0,0) to
   * (30,40) at scale 1 gives width 50, center (15,20) and left -10.
   */
  private void setLineFromPoints(float xStart, float yStart, float xEnd, float yEnd) {
    float gScale = getGlobalScale();
    xStart = xStart / gScale;
    yStart = yStart / gScale;
    xEnd = xEnd / gScale;
    yEnd = yEnd / gScale;
    float width = GeometryUtils.distance(xStart, yStart, xEnd, yEnd);
    float left = (xStart + xEnd) / 2f - width / 2;
    float top = (yStart + yEnd) / 2f - getStrokeWidth() / 2;
    setLeft(left);
    setTop(top);
    setWidth(width);
    setHeight(getStrokeWidth());

    float rotation = AngleUtils.getAngle(xStart, yStart, xEnd, yEnd);
    // A fresh transform replaces any earlier one, so the only transform left is this rotation.
    ElementTransform transform = new ElementTransform();
    transform.postRotate(rotation);
    setTransform(transform);
    notifyOnLayoutChanged();
  }

  /**
   * min and abs accept any drag direction. For example, (100,80) to (40,20) gives left 40, top 20
   * and a 60x60 box.
   */
  private void setRectFromPoints(float xStart, float yStart, float xEnd, float yEnd) {
    float gScale = getGlobalScale();
    xStart = xStart / gScale;
    yStart = yStart / gScale;
    xEnd = xEnd / gScale;
    yEnd = yEnd / gScale;
    float left = Math.min(xStart, xEnd);
    float top = Math.min(yStart, yEnd);
    float width = Math.abs(xEnd - xStart);
    float height = Math.abs(yEnd - yStart);
    setLeft(left);
    setTop(top);
    setWidth(width);
    setHeight(height);
    notifyOnLayoutChanged();
  }

  public float[] getLinePoints() {
    // Returns {x1, y1, x2, y2}: the midpoints of the left and right edges, rotated about the rect
    // center.
    RectF rectF = getElementRectInCanvas(true, new RectF());
    float[] ret = new float[]{
            rectF.left, rectF.top + rectF.height() / 2,
            rectF.left + rectF.width(), rectF.top + rectF.height() / 2
    };
    Matrix m = new Matrix();
    m.postRotate(getTransform().getRotationDegree(), rectF.centerX(), rectF.centerY());
    m.mapPoints(ret);
    return ret;
  }

  /***
   * 根据点来设置
   */
  public void onStretchPoint(int index, float x, float y) {
    markGestureOperated();
    // Index 5 moves the start point and keeps the end, and index 6 does the reverse. Other indexes
    // only mark the gesture as operated.
    float[] linePoints = getLinePoints();
    if (index == 5) {
      setLineFromPoints(x, y, linePoints[2], linePoints[3]);
    } else if (index == 6) {
      setLineFromPoints(linePoints[0], linePoints[1], x, y);
    }
  }

  public float[] getTransformPositionInCanvas(float offsetAngle) {
    // Returns the four corners in the order top-left, top-right, bottom-left, bottom-right,
    // rotated about the center by the element's rotation.
    RectF rectF = getElementRectInCanvas(true, new RectF());
    float[] ret = new float[]{
            rectF.left, rectF.top,
            rectF.right, rectF.top,
            rectF.left, rectF.bottom,
            rectF.right, rectF.bottom
    };
    Matrix matrix = new Matrix();
    matrix.postRotate(getTransform().getRotationDegree(), rectF.centerX(), rectF.centerY());
    matrix.mapPoints(ret);
    return ret;
  }

  @Override
  public String toString() {
    // Includes maskEnable, strokeLineStyle and the dash array, so changes to those alone are
    // seen by areContentDifferent.
    return toStringBuilder().append(" stroke ").append(stroke).append(" strokeShadowColor ")
            .append(strokeShadowColor).append(" strokeShadowRadius ").append(strokeShadowRadius)
            .append(" strokeWidth ").append(strokeWidth).append(" fill ").append(fill).append(" radius ")
            .append(radius).append(" shapeType ").append(shapeType).append(" maskEnable ")
            .append(maskEnable).append(" strokeLineStyle ").append(strokeLineStyle)
            .append(" strokeDasharray ").append(strokeDasharray).append(" linePoints ")
            .append(getElementRect(false)).append(" }").toString();
  }
}
