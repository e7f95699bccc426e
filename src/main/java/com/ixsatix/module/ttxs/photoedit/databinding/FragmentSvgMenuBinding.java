/*
 * Wraps the fragment_svg_menu layout, whose LinearLayout root also carries the name
 * clPhotoEditSvgMenuRoot, together with two FrameLayouts, a color picker list, a color set list, a
 * function bar and a divider view. The inflate overloads create the tree and delegate to bind.
 * bind casts the root first and then checks six ids in turn. The holder is built only when every
 * view is present; otherwise the first missing id is reported in a NullPointerException.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentSvgMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points to the same object as rootView, since the root element has this id; it is filled from
   * the cast in bind, not from a lookup.
   */
  @NonNull
  public final LinearLayout clPhotoEditSvgMenuRoot;

  @NonNull
  public final FrameLayout flColor;

  @NonNull
  public final FrameLayout flPhotoEditSvgBottomContainer;

  @NonNull
  public final ColorPickerListView textColorPickListview;

  @NonNull
  public final ColorSetListView textColorSetListview;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditSvgBottomBar;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View viewPhotoEditSvgDivide;

  private FragmentSvgMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clPhotoEditSvgMenuRoot, @NonNull FrameLayout flColor,
      @NonNull FrameLayout flPhotoEditSvgBottomContainer,
      @NonNull ColorPickerListView textColorPickListview,
      @NonNull ColorSetListView textColorSetListview,
      @NonNull ImageMarkFunctionBarView vPhotoEditSvgBottomBar, @NonNull View viewPhotoEditSvgDivide) {
    this.rootView = rootView;
    this.clPhotoEditSvgMenuRoot = clPhotoEditSvgMenuRoot;
    this.flColor = flColor;
    this.flPhotoEditSvgBottomContainer = flPhotoEditSvgBottomContainer;
    this.textColorPickListview = textColorPickListview;
    this.textColorSetListview = textColorSetListview;
    this.vPhotoEditSvgBottomBar = vPhotoEditSvgBottomBar;
    this.viewPhotoEditSvgDivide = viewPhotoEditSvgDivide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvgMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvgMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand so bind works on the new root; parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_svg_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvgMenuBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even if all children exist.
    LinearLayout clPhotoEditSvgMenuRoot = (LinearLayout) rootView;

    int id;
    missingId: {
      // Each step overwrites id before searching; a null result breaks out with id pointing at the
      // view that is absent.
      id = R.id.fl_color;
      FrameLayout flColor = rootView.findViewById(id);
      if (flColor == null) {
        break missingId;
      }

      id = R.id.fl_photo_edit_svg_bottom_container;
      FrameLayout flPhotoEditSvgBottomContainer = rootView.findViewById(id);
      if (flPhotoEditSvgBottomContainer == null) {
        break missingId;
      }

      id = R.id.text_color_pick_listview;
      ColorPickerListView textColorPickListview = rootView.findViewById(id);
      if (textColorPickListview == null) {
        break missingId;
      }

      id = R.id.text_color_set_listview;
      ColorSetListView textColorSetListview = rootView.findViewById(id);
      if (textColorSetListview == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_svg_bottom_bar;
      ImageMarkFunctionBarView vPhotoEditSvgBottomBar = rootView.findViewById(id);
      if (vPhotoEditSvgBottomBar == null) {
        break missingId;
      }

      // A null here means only this divider is missing, because every earlier lookup already
      // succeeded.
      id = R.id.view_photo_edit_svg_divide;
      View viewPhotoEditSvgDivide = rootView.findViewById(id);
      if (viewPhotoEditSvgDivide == null) {
        break missingId;
      }

      return new FragmentSvgMenuBinding((LinearLayout) rootView, clPhotoEditSvgMenuRoot, flColor,
          flPhotoEditSvgBottomContainer, textColorPickListview, textColorSetListview,
          vPhotoEditSvgBottomBar, viewPhotoEditSvgDivide);
    }
    // Reached only through a break; with a missing fl_color the message names that resource, and
    // none of the later ids are tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
