/*
 * Gives typed access to the pad float toolbar layout: a RelativeLayout root with six ImageView
 * items, three LinearLayout groups and one plain View. inflate builds the tree and passes it to
 * bind, which looks up each child by ID. bind stops at the first absent one and throws a
 * NullPointerException naming it. Only after all ten are found is the root cast and the binding
 * built. Compared with the phone toolbar binding in this document, it has no mirror image view and
 * adds vMarkFloatBarDivider.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPhotoEditPadFloatToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivImageMarkToolbarCopy;

  @NonNull
  public final ImageView ivImageMarkToolbarDelete;

  @NonNull
  public final ImageView ivImageMarkToolbarMenuAlpha;

  @NonNull
  public final ImageView ivImageMarkToolbarMenuDownload;

  @NonNull
  public final ImageView ivImageMarkToolbarRedo;

  @NonNull
  public final ImageView ivImageMarkToolbarUndo;

  @NonNull
  public final LinearLayout llMarkFloatBarSplit;

  @NonNull
  public final LinearLayout markFloatBarFunctionRoot;

  @NonNull
  public final LinearLayout redoUndoLayout;

  /**
   * Typed only as View, so bind accepts any view class under this ID and callers get the base View
   * API.
   */
  @NonNull
  public final View vMarkFloatBarDivider;

  /**
   * Takes the views in the order bind finds them. The root is passed in separately and is not
   * searched for.
   */
  private LayoutPhotoEditPadFloatToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivImageMarkToolbarCopy, @NonNull ImageView ivImageMarkToolbarDelete,
      @NonNull ImageView ivImageMarkToolbarMenuAlpha,
      @NonNull ImageView ivImageMarkToolbarMenuDownload, @NonNull ImageView ivImageMarkToolbarRedo,
      @NonNull ImageView ivImageMarkToolbarUndo, @NonNull LinearLayout llMarkFloatBarSplit,
      @NonNull LinearLayout markFloatBarFunctionRoot, @NonNull LinearLayout redoUndoLayout,
      @NonNull View vMarkFloatBarDivider) {
    this.rootView = rootView;
    this.ivImageMarkToolbarCopy = ivImageMarkToolbarCopy;
    this.ivImageMarkToolbarDelete = ivImageMarkToolbarDelete;
    this.ivImageMarkToolbarMenuAlpha = ivImageMarkToolbarMenuAlpha;
    this.ivImageMarkToolbarMenuDownload = ivImageMarkToolbarMenuDownload;
    this.ivImageMarkToolbarRedo = ivImageMarkToolbarRedo;
    this.ivImageMarkToolbarUndo = ivImageMarkToolbarUndo;
    this.llMarkFloatBarSplit = llMarkFloatBarSplit;
    this.markFloatBarFunctionRoot = markFloatBarFunctionRoot;
    this.redoUndoLayout = redoUndoLayout;
    this.vMarkFloatBarDivider = vMarkFloatBarDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhotoEditPadFloatToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhotoEditPadFloatToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the inflater only borrows parent's layout params.
    // Attaching is left to the check below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_photo_edit_pad_float_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhotoEditPadFloatToolbarBinding bind(@NonNull View rootView) {
    // Assigned before each findViewById, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.iv_image_mark_toolbar_copy;
      ImageView ivImageMarkToolbarCopy = rootView.findViewById(id);
      if (ivImageMarkToolbarCopy == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_toolbar_delete;
      ImageView ivImageMarkToolbarDelete = rootView.findViewById(id);
      if (ivImageMarkToolbarDelete == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_toolbar_menu_alpha;
      ImageView ivImageMarkToolbarMenuAlpha = rootView.findViewById(id);
      if (ivImageMarkToolbarMenuAlpha == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_toolbar_menu_download;
      ImageView ivImageMarkToolbarMenuDownload = rootView.findViewById(id);
      if (ivImageMarkToolbarMenuDownload == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_toolbar_redo;
      ImageView ivImageMarkToolbarRedo = rootView.findViewById(id);
      if (ivImageMarkToolbarRedo == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_toolbar_undo;
      ImageView ivImageMarkToolbarUndo = rootView.findViewById(id);
      if (ivImageMarkToolbarUndo == null) {
        break missingId;
      }

      id = R.id.ll_mark_float_bar_split;
      LinearLayout llMarkFloatBarSplit = rootView.findViewById(id);
      if (llMarkFloatBarSplit == null) {
        break missingId;
      }

      id = R.id.mark_float_bar_function_root;
      LinearLayout markFloatBarFunctionRoot = rootView.findViewById(id);
      if (markFloatBarFunctionRoot == null) {
        break missingId;
      }

      id = R.id.redo_undo_layout;
      LinearLayout redoUndoLayout = rootView.findViewById(id);
      if (redoUndoLayout == null) {
        break missingId;
      }

      // findViewById searches rootView and its whole subtree, so this divider may sit at any
      // depth, not only as a direct child.
      id = R.id.v_mark_float_bar_divider;
      View vMarkFloatBarDivider = rootView.findViewById(id);
      if (vMarkFloatBarDivider == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after every child
      // lookup has passed.
      return new LayoutPhotoEditPadFloatToolbarBinding((RelativeLayout) rootView,
          ivImageMarkToolbarCopy, ivImageMarkToolbarDelete, ivImageMarkToolbarMenuAlpha,
          ivImageMarkToolbarMenuDownload, ivImageMarkToolbarRedo, ivImageMarkToolbarUndo,
          llMarkFloatBarSplit, markFloatBarFunctionRoot, redoUndoLayout, vMarkFloatBarDivider);
    }
    // getResourceName gives the package:type/entry form of id for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
