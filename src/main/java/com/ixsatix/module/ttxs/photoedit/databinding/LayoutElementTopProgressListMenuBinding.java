/*
 * Binds the layout_element_top_progress_list_menu layout, a LinearLayout root with eleven required
 * children. Those children are five TextViews, a color RecyclerView, a LinearLayout, three
 * ImageViews and a GDProgressSeekView. inflate inflates the layout and delegates to bind. bind
 * finds the children one by one in a fixed order and builds the binding only if all are present.
 * Otherwise it throws a NullPointerException naming the first missing ID, and later IDs are not
 * checked. The binding itself keeps no state beyond these final view references.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutElementTopProgressListMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView background;

  @NonNull
  public final TextView color;

  @NonNull
  public final RecyclerView colorStyle;

  @NonNull
  public final TextView lineFrame;

  @NonNull
  public final LinearLayout lineFrameStyle;

  @NonNull
  public final ImageView lineOne;

  @NonNull
  public final ImageView lineThree;

  @NonNull
  public final ImageView lineTwo;

  @NonNull
  public final GDProgressSeekView progressSize;

  @NonNull
  public final TextView roundRectangle;

  @NonNull
  public final TextView thickness;

  private LayoutElementTopProgressListMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView background, @NonNull TextView color, @NonNull RecyclerView colorStyle,
      @NonNull TextView lineFrame, @NonNull LinearLayout lineFrameStyle, @NonNull ImageView lineOne,
      @NonNull ImageView lineThree, @NonNull ImageView lineTwo,
      @NonNull GDProgressSeekView progressSize, @NonNull TextView roundRectangle,
      @NonNull TextView thickness) {
    this.rootView = rootView;
    this.background = background;
    this.color = color;
    this.colorStyle = colorStyle;
    this.lineFrame = lineFrame;
    this.lineFrameStyle = lineFrameStyle;
    this.lineOne = lineOne;
    this.lineThree = lineThree;
    this.lineTwo = lineTwo;
    this.progressSize = progressSize;
    this.roundRectangle = roundRectangle;
    this.thickness = thickness;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutElementTopProgressListMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated detached so that the root view is what gets returned. It is added to
   * parent only when attachToParent is true, and parent must then be non-null. The one-argument
   * inflate passes a null parent, so the root's own XML layout params are not applied.
   */
  @NonNull
  public static LayoutElementTopProgressListMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_element_top_progress_list_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutElementTopProgressListMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: background, color, color_style, line_frame, line_frame_style,
    // line_one, line_three, line_two, progress_size, round_rectangle, thickness. id takes each ID
    // before its null check. If line_one is absent, five lookups succeed, the break skips the
    // remaining five, and the message names line_one.
    missingId: {
      id = R.id.background;
      // Each lookup relies on findViewById's generic return type, so a view whose class does not
      // match the declared type throws ClassCastException at this assignment rather than returning
      // null.
      TextView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.color;
      TextView color = rootView.findViewById(id);
      if (color == null) {
        break missingId;
      }

      id = R.id.color_style;
      RecyclerView colorStyle = rootView.findViewById(id);
      if (colorStyle == null) {
        break missingId;
      }

      id = R.id.line_frame;
      TextView lineFrame = rootView.findViewById(id);
      if (lineFrame == null) {
        break missingId;
      }

      id = R.id.line_frame_style;
      LinearLayout lineFrameStyle = rootView.findViewById(id);
      if (lineFrameStyle == null) {
        break missingId;
      }

      id = R.id.line_one;
      ImageView lineOne = rootView.findViewById(id);
      if (lineOne == null) {
        break missingId;
      }

      id = R.id.line_three;
      ImageView lineThree = rootView.findViewById(id);
      if (lineThree == null) {
        break missingId;
      }

      id = R.id.line_two;
      ImageView lineTwo = rootView.findViewById(id);
      if (lineTwo == null) {
        break missingId;
      }

      id = R.id.progress_size;
      GDProgressSeekView progressSize = rootView.findViewById(id);
      if (progressSize == null) {
        break missingId;
      }

      id = R.id.round_rectangle;
      TextView roundRectangle = rootView.findViewById(id);
      if (roundRectangle == null) {
        break missingId;
      }

      id = R.id.thickness;
      TextView thickness = rootView.findViewById(id);
      if (thickness == null) {
        break missingId;
      }

      // This point is reached only after all eleven lookups succeed. The LinearLayout cast of the
      // root happens here, so a root of another type fails with ClassCastException after the
      // children check.
      return new LayoutElementTopProgressListMenuBinding((LinearLayout) rootView, background, color,
          colorStyle, lineFrame, lineFrameStyle, lineOne, lineThree, lineTwo, progressSize,
          roundRectangle, thickness);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
