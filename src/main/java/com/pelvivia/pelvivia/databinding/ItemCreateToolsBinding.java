/*
 * Gives typed access to the views of the item_create_tools layout, so callers need no repeated
 * findViewById calls. Both inflate overloads build the view tree from that layout and pass the
 * root to bind. bind looks up each required child by id and builds the binding only when every one
 * is found; otherwise it throws, naming the first id that is missing. The root is used twice:
 * getRoot returns it, and it is also stored as toolsMenuRoot. All fields are final, so a binding
 * always points at the same views.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

import eightbitlab.com.blurview.BlurView;

public final class ItemCreateToolsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept as a ConstraintLayout because bind casts the view it receives
   * to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurView bgBlur;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivCollage;

  @NonNull
  public final ImageView ivDaily;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivVideo;

  /**
   * Same object as rootView. bind takes it from the root cast instead of a lookup, so no
   * missing-id check covers it.
   */
  @NonNull
  public final ConstraintLayout toolsMenuRoot;

  @NonNull
  public final IxsatixTextView tvCollage;

  @NonNull
  public final IxsatixTextView tvDaily;

  @NonNull
  public final IxsatixTextView tvPhoto;

  @NonNull
  public final IxsatixTextView tvTitle;

  @NonNull
  public final IxsatixTextView tvVideo;

  @NonNull
  public final View vClose;

  @NonNull
  public final View vCloseMatrix;

  private ItemCreateToolsBinding(@NonNull ConstraintLayout rootView, @NonNull BlurView bgBlur,
      @NonNull ImageView btnClose, @NonNull ImageView ivCollage, @NonNull ImageView ivDaily,
      @NonNull ImageView ivPhoto, @NonNull ImageView ivVideo,
      @NonNull ConstraintLayout toolsMenuRoot, @NonNull IxsatixTextView tvCollage,
      @NonNull IxsatixTextView tvDaily, @NonNull IxsatixTextView tvPhoto,
      @NonNull IxsatixTextView tvTitle, @NonNull IxsatixTextView tvVideo, @NonNull View vClose,
      @NonNull View vCloseMatrix) {
    this.rootView = rootView;
    this.bgBlur = bgBlur;
    this.btnClose = btnClose;
    this.ivCollage = ivCollage;
    this.ivDaily = ivDaily;
    this.ivPhoto = ivPhoto;
    this.ivVideo = ivVideo;
    this.toolsMenuRoot = toolsMenuRoot;
    this.tvCollage = tvCollage;
    this.tvDaily = tvDaily;
    this.tvPhoto = tvPhoto;
    this.tvTitle = tvTitle;
    this.tvVideo = tvVideo;
    this.vClose = vClose;
    this.vCloseMatrix = vCloseMatrix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout_ attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and attaches by hand below. The parent still supplies layout params
    // for the root. If attachToParent is true, parent must be non-null, because addView is called
    // on it directly.
    View root = inflater.inflate(R.layout.item_create_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateToolsBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // A null lookup breaks out of this labeled block, which skips the constructor and reaches the
    // throw below. Lookups run top to bottom and stop at the first miss.
    missingId: {
      id = R.id.bg_blur;
      BlurView bgBlur = rootView.findViewById(id);
      if (bgBlur == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_collage;
      ImageView ivCollage = rootView.findViewById(id);
      if (ivCollage == null) {
        break missingId;
      }

      id = R.id.iv_daily;
      ImageView ivDaily = rootView.findViewById(id);
      if (ivDaily == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = rootView.findViewById(id);
      if (ivVideo == null) {
        break missingId;
      }

      // Casts the root itself. If the root is not a ConstraintLayout, this throws
      // ClassCastException, and that happens only after the six lookups above have all succeeded.
      ConstraintLayout toolsMenuRoot = (ConstraintLayout) rootView;

      id = R.id.tv_collage;
      IxsatixTextView tvCollage = rootView.findViewById(id);
      if (tvCollage == null) {
        break missingId;
      }

      id = R.id.tv_daily;
      IxsatixTextView tvDaily = rootView.findViewById(id);
      if (tvDaily == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      IxsatixTextView tvPhoto = rootView.findViewById(id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_video;
      IxsatixTextView tvVideo = rootView.findViewById(id);
      if (tvVideo == null) {
        break missingId;
      }

      id = R.id.v_close;
      View vClose = rootView.findViewById(id);
      if (vClose == null) {
        break missingId;
      }

      id = R.id.v_close_matrix;
      View vCloseMatrix = rootView.findViewById(id);
      if (vCloseMatrix == null) {
        break missingId;
      }

      return new ItemCreateToolsBinding((ConstraintLayout) rootView, bgBlur, btnClose, ivCollage,
          ivDaily, ivPhoto, ivVideo, toolsMenuRoot, tvCollage, tvDaily, tvPhoto, tvTitle, tvVideo,
          vClose, vCloseMatrix);
    }
    // Reached only through a break. getResourceName turns the int id into its full package:id/name
    // form; for example, a layout without tv_title produces a message ending in that id's full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
