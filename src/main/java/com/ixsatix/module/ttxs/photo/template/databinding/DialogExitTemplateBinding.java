/*
 * Binds the views of the dialog_exit_template layout to typed final fields. inflate builds the
 * layout, and bind finds btn_cancel, btn_ok and rl_font_download_bottom_root under the root in
 * that order. A missing id aborts with a NullPointerException naming it, so fields are never null.
 * The root must be a RelativeLayout, since bind casts it for getRoot.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photo.template.R;

public final class DialogExitTemplateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * Found by id, so it differs from rootView unless the root itself carries that id, since
   * findViewById also matches the view it is called on.
   */
  @NonNull
  public final RelativeLayout rlFontDownloadBottomRoot;

  private DialogExitTemplateBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull RelativeLayout rlFontDownloadBottomRoot) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.rlFontDownloadBottomRoot = rlFontDownloadBottomRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it; the inflater
   * itself uses parent only to build layout parameters.
   */
  @NonNull
  public static DialogExitTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_exit_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.rl_font_download_bottom_root;
      RelativeLayout rlFontDownloadBottomRoot = rootView.findViewById(id);
      if (rlFontDownloadBottomRoot == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; another root type fails here with
      // ClassCastException, after all three lookups have succeeded.
      return new DialogExitTemplateBinding((RelativeLayout) rootView, btnCancel, btnOk,
          rlFontDownloadBottomRoot);
    }
    // If btn_ok is missing, for example, id was last set to R.id.btn_ok, and the message carries
    // that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
