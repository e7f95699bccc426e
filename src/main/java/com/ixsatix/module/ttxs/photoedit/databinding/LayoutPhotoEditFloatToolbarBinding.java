/*
 * Gives typed access to the phone float toolbar layout: a RelativeLayout root that holds seven
 * ImageView items and three LinearLayout groups. inflate creates the tree from the layout resource
 * and passes it to bind. bind searches for all ten children by ID in a fixed order and builds the
 * binding only when every one is found. The first ID that cannot be found is reported by name in a
 * NullPointerException, and a root that is not a RelativeLayout fails the final cast. The pad
 * toolbar binding in this document has the same shape but holds a divider view in place of the
 * mirror view.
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

public final class LayoutPhotoEditFloatToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * No listeners or state are set on any field here. The binding only holds references, so
   * behaviour is wired by whoever calls bind.
   */
  @NonNull
  public final ImageView ivImageMarkToolbarCopy;

  @NonNull
  public final ImageView ivImageMarkToolbarDelete;

  @NonNull
  public final ImageView ivImageMarkToolbarMenuAlpha;

  @NonNull
  public final ImageView ivImageMarkToolbarMenuDownload;

  @NonNull
  public final ImageView ivImageMarkToolbarMenuMirror;

  @NonNull
  public final ImageView ivImageMarkToolbarRedo;

  @NonNull
  public final ImageView ivImageMarkToolbarUndo;

  /**
   * These three containers are found by ID like the images, so each must also exist in the layout
   * for bind to succeed.
   */
  @NonNull
  public final LinearLayout llMarkFloatBarSplit;

  @NonNull
  public final LinearLayout markFloatBarFunctionRoot;

  @NonNull
  public final LinearLayout redoUndoLayout;

  private LayoutPhotoEditFloatToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivImageMarkToolbarCopy, @NonNull ImageView ivImageMarkToolbarDelete,
      @NonNull ImageView ivImageMarkToolbarMenuAlpha,
      @NonNull ImageView ivImageMarkToolbarMenuDownload,
      @NonNull ImageView ivImageMarkToolbarMenuMirror, @NonNull ImageView ivImageMarkToolbarRedo,
      @NonNull ImageView ivImageMarkToolbarUndo, @NonNull LinearLayout llMarkFloatBarSplit,
      @NonNull LinearLayout markFloatBarFunctionRoot, @NonNull LinearLayout redoUndoLayout) {
    this.rootView = rootView;
    this.ivImageMarkToolbarCopy = ivImageMarkToolbarCopy;
    this.ivImageMarkToolbarDelete = ivImageMarkToolbarDelete;
    this.ivImageMarkToolbarMenuAlpha = ivImageMarkToolbarMenuAlpha;
    this.ivImageMarkToolbarMenuDownload = ivImageMarkToolbarMenuDownload;
    this.ivImageMarkToolbarMenuMirror = ivImageMarkToolbarMenuMirror;
    this.ivImageMarkToolbarRedo = ivImageMarkToolbarRedo;
    this.ivImageMarkToolbarUndo = ivImageMarkToolbarUndo;
    this.llMarkFloatBarSplit = llMarkFloatBarSplit;
    this.markFloatBarFunctionRoot = markFloatBarFunctionRoot;
    this.redoUndoLayout = redoUndoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhotoEditFloatToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhotoEditFloatToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout params. Attaching is done by addView below,
    // so it happens only on request, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.layout_photo_edit_float_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhotoEditFloatToolbarBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. Each step assigns it first, so an early break leaves
    // the failing ID behind.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only one missing ID is
      // reported even if several are absent.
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

      id = R.id.iv_image_mark_toolbar_menu_mirror;
      ImageView ivImageMarkToolbarMenuMirror = rootView.findViewById(id);
      if (ivImageMarkToolbarMenuMirror == null) {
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

      // Reached only when all ten lookups succeeded; the root cast happens last, after the
      // children were found.
      return new LayoutPhotoEditFloatToolbarBinding((RelativeLayout) rootView,
          ivImageMarkToolbarCopy, ivImageMarkToolbarDelete, ivImageMarkToolbarMenuAlpha,
          ivImageMarkToolbarMenuDownload, ivImageMarkToolbarMenuMirror, ivImageMarkToolbarRedo,
          ivImageMarkToolbarUndo, llMarkFloatBarSplit, markFloatBarFunctionRoot, redoUndoLayout);
    }
    // Turns the numeric ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
