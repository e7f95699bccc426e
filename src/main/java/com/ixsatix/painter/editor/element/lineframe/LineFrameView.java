/*
 * An element view for LineFrameElementModel. It draws with LineFrameElementRenderer and uses a dot
 * bitmap delegate for its handles. setupView runs at construction and again when an element is
 * bound. Only the second run can see the element and switch to a software layer for shadowed
 * dotted or dashed ovals and lines. A translucent debug fill can be drawn over the view.
 */
package com.ixsatix.painter.editor.element.lineframe;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;

public class LineFrameView extends BaseElementView<LineFrameElementModel> {
  /**
   * Always false as set here, so paint stays null and nothing extra is drawn.
   */
  private boolean debugOverlay = false;
  private Paint paint;

  public LineFrameView(Context context) {
    super(context);
    setupView();
  }

  public LineFrameView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setupView();
  }

  public LineFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupView();
  }


  /**
   * In the constructors getElement() is still null, so the layer check only takes effect when
   * setElement calls this again.
   */
  private void setupView() {
    // Shadowed dotted or dashed ovals and lines are drawn in a software layer
    if (getElement() != null && !TextUtils.isEmpty(getElement().getStrokeShadowColor()) &&
            (TextUtils.equals("oval", getElement().getShapeType()) || TextUtils.equals("line", getElement().getShapeType()))
            && (TextUtils.equals("dotted", getElement().getStrokeLineStyle()) || TextUtils.equals("dashed", getElement().getStrokeLineStyle()))
    ) {
      setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
    initDebugPaint();
  }

  private void initDebugPaint() {
    if (debugOverlay) {
      paint = new Paint();
      paint.setAntiAlias(true);
      // A translucent green fill for the debug overlay.
      paint.setColor(0x4D00FF00);
    }
  }

  @Nullable
  @Override
  protected ElementViewBase<LineFrameElementModel> createViewDelegate() {
    // The delegate is built from the editor_ic_dot drawable decoded as a bitmap.
    return new LineFrameDotDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_dot));
  }

  @NonNull
  @Override
  protected ElementRenderer<LineFrameElementModel> createElementRenderer() {
    return new LineFrameElementRenderer();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawDebugOverlay(canvas);
  }

  private void drawDebugOverlay(Canvas canvas) {
    if (debugOverlay) {
      canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }
  }

  @Override
  protected void onElementChanged() {
    super.onElementChanged();
    // Redraws whenever the bound element reports a change.
    invalidate();
  }


  @Override
  public void setElement(@NonNull LineFrameElementModel element) {
    super.setElement(element);
    // Re-runs the layer check now that the element's shape and style can be read.
    setupView();
  }
}
