/*
 * Holds typed references to the views of the watermark editing layout, so a screen can reach them
 * without looking each one up again. A caller either calls inflate, which builds
 * R.layout.activity_photo_edit_watermark_edit and hands the new root to bind, or calls bind on a
 * view tree that already exists. bind finds ten child views by ID and passes them to the private
 * constructor only when all ten are present. Every field is final, so a binding never changes
 * after it is built.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.GDImageEditView;

/**
 * The constructor is private and only bind calls it, so each public field holds a view that
 * findViewById returned as non-null from the same tree as rootView.
 */
public final class ActivityPhotoEditWatermarkEditBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which the ViewBinding interface requires; it can be
   * typed as ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPhotoEditWatermarkEditMidBar;

  @NonNull
  public final FrameLayout flPhotoEditWatermarkEditBottom;

  @NonNull
  public final ImageView ivPhotoEditWatermarkEditBg;

  @NonNull
  public final TextView tvPhotoEditWatermarkEditCancel;

  @NonNull
  public final TextView tvPhotoEditWatermarkEditConfirm;

  @NonNull
  public final TextView tvPhotoEditWatermarkEditContentTab;

  @NonNull
  public final TextView tvPhotoEditWatermarkEditSave;

  @NonNull
  public final TextView tvPhotoEditWatermarkEditStyleTab;

  @NonNull
  public final TextView tvWatermarkEditOnlyPersonalToast;

  @NonNull
  public final GDImageEditView vPhotoEditWatermarkEdit;

  /**
   * Stores the views as given, without checks; the argument order follows the order of the lookups
   * in bind, which is alphabetical by ID.
   */
  private ActivityPhotoEditWatermarkEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPhotoEditWatermarkEditMidBar,
      @NonNull FrameLayout flPhotoEditWatermarkEditBottom, @NonNull ImageView ivPhotoEditWatermarkEditBg,
      @NonNull TextView tvPhotoEditWatermarkEditCancel,
      @NonNull TextView tvPhotoEditWatermarkEditConfirm,
      @NonNull TextView tvPhotoEditWatermarkEditContentTab,
      @NonNull TextView tvPhotoEditWatermarkEditSave,
      @NonNull TextView tvPhotoEditWatermarkEditStyleTab,
      @NonNull TextView tvWatermarkEditOnlyPersonalToast,
      @NonNull GDImageEditView vPhotoEditWatermarkEdit) {
    this.rootView = rootView;
    this.clPhotoEditWatermarkEditMidBar = clPhotoEditWatermarkEditMidBar;
    this.flPhotoEditWatermarkEditBottom = flPhotoEditWatermarkEditBottom;
    this.ivPhotoEditWatermarkEditBg = ivPhotoEditWatermarkEditBg;
    this.tvPhotoEditWatermarkEditCancel = tvPhotoEditWatermarkEditCancel;
    this.tvPhotoEditWatermarkEditConfirm = tvPhotoEditWatermarkEditConfirm;
    this.tvPhotoEditWatermarkEditContentTab = tvPhotoEditWatermarkEditContentTab;
    this.tvPhotoEditWatermarkEditSave = tvPhotoEditWatermarkEditSave;
    this.tvPhotoEditWatermarkEditStyleTab = tvPhotoEditWatermarkEditStyleTab;
    this.tvWatermarkEditOnlyPersonalToast = tvWatermarkEditOnlyPersonalToast;
    this.vPhotoEditWatermarkEdit = vPhotoEditWatermarkEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoEditWatermarkEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot turn the root's layout_ attributes into layout
    // params, so they are dropped; the three-argument form with a parent keeps them.
    return inflate(inflater, null, false);
  }

  @SuppressLint("ResourceType")
  @NonNull
  public static ActivityPhotoEditWatermarkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while a non-null parent still lets
    // it build layout params; attaching, when asked for, is done by addView below.
    View root = inflater.inflate(R.layout.activity_photo_edit_watermark_edit, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, because addView is called on it with
      // no check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoEditWatermarkEditBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    // A failed lookup breaks out of this labeled block and skips the constructor call. id always
    // holds the ID of the last lookup tried, so after a break it names the missing view. The label
    // and the String below share the name missingId, which Java allows because labels have their
    // own namespace.
    missingId: {
      id = R.id.cl_photo_edit_watermark_edit_mid_bar;
      // findViewById searches rootView and its descendants, and the result is cast to the declared
      // type, so a view of some other class under this ID throws ClassCastException instead of
      // breaking out.
      ConstraintLayout clPhotoEditWatermarkEditMidBar = rootView.findViewById(id);
      if (clPhotoEditWatermarkEditMidBar == null) {
        break missingId;
      }

      id = R.id.fl_photo_edit_watermark_edit_bottom;
      FrameLayout flPhotoEditWatermarkEditBottom = rootView.findViewById(id);
      if (flPhotoEditWatermarkEditBottom == null) {
        break missingId;
      }

      id = R.id.iv_photo_edit_watermark_edit_bg;
      ImageView ivPhotoEditWatermarkEditBg = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditBg == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_edit_cancel;
      TextView tvPhotoEditWatermarkEditCancel = rootView.findViewById(id);
      if (tvPhotoEditWatermarkEditCancel == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_edit_confirm;
      TextView tvPhotoEditWatermarkEditConfirm = rootView.findViewById(id);
      if (tvPhotoEditWatermarkEditConfirm == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_edit_content_tab;
      TextView tvPhotoEditWatermarkEditContentTab = rootView.findViewById(id);
      if (tvPhotoEditWatermarkEditContentTab == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_edit_save;
      TextView tvPhotoEditWatermarkEditSave = rootView.findViewById(id);
      if (tvPhotoEditWatermarkEditSave == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_edit_style_tab;
      TextView tvPhotoEditWatermarkEditStyleTab = rootView.findViewById(id);
      if (tvPhotoEditWatermarkEditStyleTab == null) {
        break missingId;
      }

      id = R.id.tv_watermark_edit_only_personal_toast;
      TextView tvWatermarkEditOnlyPersonalToast = rootView.findViewById(id);
      if (tvWatermarkEditOnlyPersonalToast == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_watermark_edit;
      GDImageEditView vPhotoEditWatermarkEdit = rootView.findViewById(id);
      if (vPhotoEditWatermarkEdit == null) {
        break missingId;
      }

      // The cast needs the root of the bound tree to be a ConstraintLayout; any other root type
      // fails here, after all ten lookups have succeeded.
      return new ActivityPhotoEditWatermarkEditBinding((ConstraintLayout) rootView,
          clPhotoEditWatermarkEditMidBar, flPhotoEditWatermarkEditBottom, ivPhotoEditWatermarkEditBg,
          tvPhotoEditWatermarkEditCancel, tvPhotoEditWatermarkEditConfirm,
          tvPhotoEditWatermarkEditContentTab, tvPhotoEditWatermarkEditSave,
          tvPhotoEditWatermarkEditStyleTab, tvWatermarkEditOnlyPersonalToast,
          vPhotoEditWatermarkEdit);
    }
    // For example, if the layout has no tv_photo_edit_watermark_edit_save, the six lookups before
    // it pass and id stays at that ID. getResourceName returns the full package:type/entry name,
    // so the message ends in "id/tv_photo_edit_watermark_edit_save".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
