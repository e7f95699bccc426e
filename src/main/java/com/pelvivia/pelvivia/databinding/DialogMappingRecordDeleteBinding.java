/*
 * Binds the mapping-record delete dialog layout, with a ConstraintLayout root, to typed fields for
 * its cancel and delete buttons, content container, icon, message text and divider line. The
 * inflate overloads create the view tree and delegate to bind. bind resolves six children by id in
 * a fixed order and throws, naming the first one absent. The root itself doubles as
 * clMappingRecordDelete, so that field and getRoot are the same view.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class DialogMappingRecordDeleteBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot needs no cast; it is the same object stored in
   * clMappingRecordDelete.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixTextView btnCancel;

  @NonNull
  public final IxsatixTextView btnDelete;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clMappingRecordDelete;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final IxsatixTextView tvDelete;

  @NonNull
  public final View vLine;

  private DialogMappingRecordDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixTextView btnCancel, @NonNull IxsatixTextView btnDelete,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clMappingRecordDelete,
      @NonNull AppCompatImageView ivDelete, @NonNull IxsatixTextView tvDelete, @NonNull View vLine) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.clContent = clContent;
    this.clMappingRecordDelete = clMappingRecordDelete;
    this.ivDelete = ivDelete;
    this.tvDelete = tvDelete;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMappingRecordDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMappingRecordDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, then added by hand, so the value passed to
    // bind is always the dialog root.
    View root = inflater.inflate(R.layout.dialog_mapping_record_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMappingRecordDeleteBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      IxsatixTextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      IxsatixTextView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = rootView.findViewById(id);
      if (clContent == null) {
        break missingId;
      }

      // The root is reused as a field without any lookup. A root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view error.
      ConstraintLayout clMappingRecordDelete = (ConstraintLayout) rootView;

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      IxsatixTextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      // This is the last check, so a missing v_line is reported only when every earlier lookup
      // succeeded; the first failure ends the block.
      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      return new DialogMappingRecordDeleteBinding((ConstraintLayout) rootView, btnCancel, btnDelete,
          clContent, clMappingRecordDelete, ivDelete, tvDelete, vLine);
    }
    // Reached only through a break, so id holds the identifier of the first absent view. For
    // example, it holds R.id.btn_delete when btn_cancel exists but btn_delete does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
