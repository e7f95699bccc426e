/*
 * An element view for the line-frame background model. It draws through LineFrameRenderer and
 * provides no view delegate.
 */
package com.ixsatix.painter.editor.element.lineframe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;

public class LineFrameBackgroundView extends BaseElementView<LineFrameBackgroundElementModel> {

  public LineFrameBackgroundView(Context context) {
    super(context);
    init();
  }

  public LineFrameBackgroundView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LineFrameBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Called from every constructor. It does nothing yet.
   */
  private void init() {

  }

  @Nullable
  @Override
  protected ElementViewBase<LineFrameBackgroundElementModel> createViewDelegate() {
    // No delegate, so the base view runs without one for this element.
    return null;
  }

  @NonNull
  @Override
  protected ElementRenderer<LineFrameBackgroundElementModel> createElementRenderer() {
    return new LineFrameRenderer();
  }
}
