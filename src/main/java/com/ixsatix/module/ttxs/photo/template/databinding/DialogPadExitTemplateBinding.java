/*
 * Binds the two buttons of the dialog_pad_exit_template layout, btn_cancel and btn_ok, to typed
 * final fields. inflate builds the layout and passes its root to bind, which looks both ids up in
 * order. It throws a NullPointerException naming the first one missing, so a built binding always
 * holds both buttons.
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

public final class DialogPadExitTemplateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * Private, so bind is the only way to create an instance, and it runs only after both lookups
   * have passed.
   */
  private DialogPadExitTemplateBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPadExitTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * addView is called on parent only when attachToParent is true, so a null parent is allowed only
   * with false.
   */
  @NonNull
  public static DialogPadExitTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pad_exit_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPadExitTemplateBinding bind(@NonNull View rootView) {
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

      // Casting the root means a layout whose root is not a RelativeLayout fails here with
      // ClassCastException.
      return new DialogPadExitTemplateBinding((RelativeLayout) rootView, btnCancel, btnOk);
    }
    // If btn_cancel is missing, the block is left at its first check, and the message names
    // btn_cancel even when btn_ok is missing as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
