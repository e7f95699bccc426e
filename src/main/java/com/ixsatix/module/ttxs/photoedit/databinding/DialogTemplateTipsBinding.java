/*
 * Binds the template tips dialog layout, a ConstraintLayout root holding cancel and OK buttons and
 * a RelativeLayout found by rl_template_tips_root. inflate passes the inflated root to bind. bind
 * checks the three ids in order and throws on the first absent one, so a constructed binding never
 * has a null field.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogTemplateTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * A RelativeLayout found by id under the root. getRoot returns the ConstraintLayout, which is a
   * different object.
   */
  @NonNull
  public final RelativeLayout rlTemplateTipsRoot;

  private DialogTemplateTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnOk,
      @NonNull RelativeLayout rlTemplateTipsRoot) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.rlTemplateTipsRoot = rlTemplateTipsRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemplateTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must place getRoot() in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplateTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the parent from receiving the view inside inflate, so attaching is decided
    // only by attachToParent below.
    View root = inflater.inflate(R.layout.dialog_template_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplateTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: a layout with both buttons but no rl_template_tips_root passes two checks and
    // breaks at the third, and the message names rl_template_tips_root.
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

      id = R.id.rl_template_tips_root;
      RelativeLayout rlTemplateTipsRoot = rootView.findViewById(id);
      if (rlTemplateTipsRoot == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another type throws ClassCastException here.
      return new DialogTemplateTipsBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          rlTemplateTipsRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
