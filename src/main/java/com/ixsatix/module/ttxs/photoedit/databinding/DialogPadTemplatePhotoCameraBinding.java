/*
 * Binds the dialog_pad_template_photo_camera layout: a cancel ImageView and three LinearLayout
 * children under a RelativeLayout root. inflate creates the tree and passes it to bind. bind looks
 * up btn_cancel, btn_matting, btn_photograph and rl_btn in that order and either returns a fully
 * populated holder or throws a NullPointerException naming the first id it could not find.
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

public final class DialogPadTemplatePhotoCameraBinding implements ViewBinding {
  /**
   * Unlike the other holders here, the root is a RelativeLayout, so getRoot returns that type and
   * bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final LinearLayout btnMatting;

  @NonNull
  public final LinearLayout btnPhotograph;

  @NonNull
  public final LinearLayout rlBtn;

  private DialogPadTemplatePhotoCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCancel, @NonNull LinearLayout btnMatting,
      @NonNull LinearLayout btnPhotograph, @NonNull LinearLayout rlBtn) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnMatting = btnMatting;
    this.btnPhotograph = btnPhotograph;
    this.rlBtn = rlBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPadTemplatePhotoCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPadTemplatePhotoCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only shapes layout params. The manual addView below requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pad_template_photo_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPadTemplatePhotoCameraBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the failed lookup; for example, if btn_cancel and btn_matting
    // resolve but btn_photograph does not, the message names btn_photograph.
    missingId: {
      id = R.id.btn_cancel;
      ImageView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_matting;
      LinearLayout btnMatting = rootView.findViewById(id);
      if (btnMatting == null) {
        break missingId;
      }

      id = R.id.btn_photograph;
      LinearLayout btnPhotograph = rootView.findViewById(id);
      if (btnPhotograph == null) {
        break missingId;
      }

      id = R.id.rl_btn;
      LinearLayout rlBtn = rootView.findViewById(id);
      if (rlBtn == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all four lookups succeed; any other root type throws
      // ClassCastException here.
      return new DialogPadTemplatePhotoCameraBinding((RelativeLayout) rootView, btnCancel,
          btnMatting, btnPhotograph, rlBtn);
    }
    // Builds the message from the resource name of the id left over from the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
