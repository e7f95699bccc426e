/*
 * Holds the data for a full-size background layer behind line frames: an optional image, a color
 * and a list of path elements. It always matches its parent, never takes touches, and is drawn by
 * LineFrameRenderer through a LineFrameBackgroundView. The path list is transient, and clone
 * deep-copies it.
 */
package com.ixsatix.painter.editor.element.lineframe;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.geometry.LayerOrderHelper;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.element.path.model.PathElementModel;

import java.util.ArrayList;
import java.util.List;

public class LineFrameBackgroundElementModel extends BaseElement {
  public static final String TYPE = "lineFrameBackground";
  /**
   * 背景图的地址
   */
  private String backgroundImage;
  /**
   * 背后的颜色
   */
  private String color = "#000000FF";
  /**
   * 所有的图形路径
   */
  private transient List<PathElementModel> lineFrames = new ArrayList<>();

  public LineFrameBackgroundElementModel() {
    setType(TYPE);
  }

  @Override
  public boolean isIgnoreNotifyBatch() {
    return true;
  }

  @Override
  public boolean checkInTouchPoint(float touchX, float touchY) {
    return false;
  }

  @Override
  public boolean isMatchParent() {
    return true;
  }

  @NonNull
  @Override
  public LineFrameRenderer createRenderer() {
    return new LineFrameRenderer();
  }


  @Override
  public boolean areContentDifferent(ElementContent content) {
    // Only a LineFrameBackgroundElementModel argument is compared, by toString text. Any other
    // content counts as not different.
    if (content instanceof LineFrameBackgroundElementModel) {
      LineFrameBackgroundElementModel newModel = (LineFrameBackgroundElementModel) content;
      return !StringUtils.equals(this.toString(), newModel.toString());
    }
    return false;
  }

  @Override
  public String getType() {
    return super.getType() == null ? TYPE : super.getType();
  }

  public String getBackgroundImage() {
    return backgroundImage;
  }

  public String getColor() {
    return color;
  }

  @Override
  public String getLayoutType() {
    return LayerOrderHelper.LAYOUT_LINE_FRAME_MASK;
  }

  /**
   * Never returns null: a null list, such as after setLineFrames(null), is replaced by a new empty
   * one.
   */
  public List<PathElementModel> getLineFrames() {
    if (lineFrames == null) {
      lineFrames = new ArrayList<>();
    }
    return lineFrames;
  }

  public boolean hasBackground() {
    // The color defaults to a non-empty value, so this is true unless both fields are cleared.
    return !TextUtils.isEmpty(backgroundImage) || !TextUtils.isEmpty(color);
  }

  @NonNull
  @Override
  public ElementViewBridge createElementView(@NonNull ViewGroup parent) {
    LineFrameBackgroundView element = new LineFrameBackgroundView(parent.getContext());
    element.setElement(this);
    element.setLayoutParams(createElementViewLayoutParams());
    return element;
  }

  public void setBackgroundImage(String backgroundImage) {
    this.backgroundImage = backgroundImage;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setLineFrames(@Nullable List<PathElementModel> lineFrames) {
    // Passing the list already held skips the update notification. Changes made inside that same
    // list don't notify.
    if (lineFrames == this.lineFrames) return;
    this.lineFrames = lineFrames;
    notifyOnUpdate();
  }

  @Override
  public String toString() {
    // The path list is left out, so areContentDifferent ignores changes to it.
    return toStringBuilder()
            .append(" backgroundImage ").append(backgroundImage)
            .append(" color ").append(color)
            .append(" }").toString();
  }

  @NonNull
  @Override
  public LineFrameBackgroundElementModel clone() {
    LineFrameBackgroundElementModel copy = (LineFrameBackgroundElementModel) super.clone();
    // The copy always gets its own list, and each path is cloned, so edits to the copy never reach
    // the original.
    copy.lineFrames = new ArrayList<>();
    if (lineFrames != null && lineFrames.size() > 0) {
      for (PathElementModel pathElement : lineFrames) {
        copy.lineFrames.add(pathElement.clone());
      }
    }
    return copy;
  }
}
