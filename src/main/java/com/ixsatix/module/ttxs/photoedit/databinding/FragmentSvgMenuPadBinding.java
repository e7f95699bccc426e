/*
 * Binds the fragment_svg_menu_pad layout: its FrameLayout root, also exposed as
 * clPhotoEditSvgMenuRoot, plus a color picker container, a color FrameLayout, a confirm image, a
 * color picker list and a color set list. The inflate overloads build the tree and call bind. bind
 * casts the root and then looks up five ids in order, returning a finished holder only when all
 * are found. A missing view makes bind throw a NullPointerException that names the resource
 * instead of returning partial references.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentSvgMenuPadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same instance as rootView, taken from the root cast in bind rather than found by id.
   */
  @NonNull
  public final FrameLayout clPhotoEditSvgMenuRoot;

  @NonNull
  public final LinearLayout containerColorPicker;

  @NonNull
  public final FrameLayout flColor;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final ColorPickerListView textColorPickListview;

  @NonNull
  public final ColorSetListView textColorSetListview;

  private FragmentSvgMenuPadBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout clPhotoEditSvgMenuRoot,
      @NonNull LinearLayout containerColorPicker, @NonNull FrameLayout flColor,
      @NonNull ImageView ivConfirm, @NonNull ColorPickerListView textColorPickListview,
      @NonNull ColorSetListView textColorSetListview) {
    this.rootView = rootView;
    this.clPhotoEditSvgMenuRoot = clPhotoEditSvgMenuRoot;
    this.containerColorPicker = containerColorPicker;
    this.flColor = flColor;
    this.ivConfirm = ivConfirm;
    this.textColorPickListview = textColorPickListview;
    this.textColorSetListview = textColorSetListview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvgMenuPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params from XML are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvgMenuPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through addView below so the inflater's return value is always the
    // new root; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_svg_menu_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvgMenuPadBinding bind(@NonNull View rootView) {
    // Casting first means a layout whose root is not a FrameLayout fails here, before any child id
    // is checked.
    FrameLayout clPhotoEditSvgMenuRoot = (FrameLayout) rootView;

    int id;
    missingId: {
      // The id variable is reassigned before each search so the error path after the block knows
      // which lookup broke out.
      id = R.id.container_color_picker;
      LinearLayout containerColorPicker = rootView.findViewById(id);
      if (containerColorPicker == null) {
        break missingId;
      }

      id = R.id.fl_color;
      FrameLayout flColor = rootView.findViewById(id);
      if (flColor == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      ImageView ivConfirm = rootView.findViewById(id);
      if (ivConfirm == null) {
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

      // Both the FrameLayout root and the clPhotoEditSvgMenuRoot field receive the same root view.
      return new FragmentSvgMenuPadBinding((FrameLayout) rootView, clPhotoEditSvgMenuRoot,
          containerColorPicker, flColor, ivConfirm, textColorPickListview, textColorSetListview);
    }
    // Example: if every view but iv_confirm is found, id holds that id and the message ends with
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
