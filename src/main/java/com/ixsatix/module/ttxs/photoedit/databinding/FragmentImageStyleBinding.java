/*
 * Binds the views of the fragment_image_style layout to typed fields so callers can reach them
 * without repeated lookups. Either inflate overload builds the layout and passes its root to bind.
 * bind resolves five child views by id, takes the root itself as the property panel, and returns a
 * new instance. A layout that lacks any required id fails inside bind with an exception naming
 * that id, so every field of a returned binding is non-null.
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

import com.ixsatix.foundations.widgets.AnalyticsRecyclerView;
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentImageStyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPhotoEditImageStyleContent;

  @NonNull
  public final FrameLayout flPhotoEditImageStyleEffect;

  /**
   * This is the same object that getRoot returns, not a separate child; bind fills it by casting
   * the root.
   */
  @NonNull
  public final FrameLayout llPhotoEditImageStylePropertyPanel;

  @NonNull
  public final AnalyticsRecyclerView rvPhotoEditImageStyleMask;

  @NonNull
  public final ElementBottomMenuView vPhotoEditPictureStylePropertyBottomBar;

  @NonNull
  public final LinearLayout valueAnimatorLayout;

  private FragmentImageStyleBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flPhotoEditImageStyleContent,
      @NonNull FrameLayout flPhotoEditImageStyleEffect,
      @NonNull FrameLayout llPhotoEditImageStylePropertyPanel,
      @NonNull AnalyticsRecyclerView rvPhotoEditImageStyleMask,
      @NonNull ElementBottomMenuView vPhotoEditPictureStylePropertyBottomBar,
      @NonNull LinearLayout valueAnimatorLayout) {
    this.rootView = rootView;
    this.flPhotoEditImageStyleContent = flPhotoEditImageStyleContent;
    this.flPhotoEditImageStyleEffect = flPhotoEditImageStyleEffect;
    this.llPhotoEditImageStylePropertyPanel = llPhotoEditImageStylePropertyPanel;
    this.rvPhotoEditImageStyleMask = rvPhotoEditImageStyleMask;
    this.vPhotoEditPictureStylePropertyBottomBar = vPhotoEditPictureStylePropertyBottomBar;
    this.valueAnimatorLayout = valueAnimatorLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must attach it.
   */
  @NonNull
  public static FragmentImageStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater never attaches the view itself and returns the
    // layout's own root. If it attached, inflate would return the parent, and bind would search
    // the wrong view. The parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_image_style, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageStyleBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one ends the block and is reported by id.
    int id;
    // id is reassigned before each lookup, so on a break it still holds the id that was not found.
    // For example, if the effect frame is absent, the content frame is found first, id then holds
    // fl_photo_edit_image_style_effect, and that name goes into the message.
    missingId: {
      id = R.id.fl_photo_edit_image_style_content;
      // findViewById checks the root and its descendants. If the id belongs to a view of another
      // type, the implicit cast on assignment throws ClassCastException instead of breaking out.
      FrameLayout flPhotoEditImageStyleContent = rootView.findViewById(id);
      if (flPhotoEditImageStyleContent == null) {
        break missingId;
      }

      id = R.id.fl_photo_edit_image_style_effect;
      FrameLayout flPhotoEditImageStyleEffect = rootView.findViewById(id);
      if (flPhotoEditImageStyleEffect == null) {
        break missingId;
      }

      // The root serves as the panel, so there is no lookup or null check. This cast runs only
      // after the first two lookups succeed, and a root that is not a FrameLayout fails here with
      // ClassCastException.
      FrameLayout llPhotoEditImageStylePropertyPanel = (FrameLayout) rootView;

      id = R.id.rv_photo_edit_image_style_mask;
      AnalyticsRecyclerView rvPhotoEditImageStyleMask = rootView.findViewById(id);
      if (rvPhotoEditImageStyleMask == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_picture_style_property_bottom_bar;
      ElementBottomMenuView vPhotoEditPictureStylePropertyBottomBar = rootView.findViewById(id);
      if (vPhotoEditPictureStylePropertyBottomBar == null) {
        break missingId;
      }

      id = R.id.value_animator_layout;
      LinearLayout valueAnimatorLayout = rootView.findViewById(id);
      if (valueAnimatorLayout == null) {
        break missingId;
      }

      return new FragmentImageStyleBinding((FrameLayout) rootView, flPhotoEditImageStyleContent,
          flPhotoEditImageStyleEffect, llPhotoEditImageStylePropertyPanel, rvPhotoEditImageStyleMask,
          vPhotoEditPictureStylePropertyBottomBar, valueAnimatorLayout);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
