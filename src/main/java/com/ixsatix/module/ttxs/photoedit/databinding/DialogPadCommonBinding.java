/*
 * Binds the common pad dialog layout, a RelativeLayout root with cancel and OK buttons and a
 * content TextView. Creation always goes through bind, either directly on a prepared root or from
 * inflate. bind fails with a NullPointerException naming the first absent id rather than returning
 * a partly filled object.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogPadCommonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * btn_cancel and btn_ok are also looked up by the template tips binding. Each lookup searches
   * only the root passed to bind and its descendants, so the shared ids do not mix views between
   * dialogs.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvContent;

  private DialogPadCommonBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPadCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPadCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is the layout's own root. addView then
    // attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pad_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPadCommonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run cancel, OK, content. A layout with no btn_ok stops at the second check, and the
    // tv_content lookup never runs.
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

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      // Casting to RelativeLayout is the only check on the root's type, and it throws
      // ClassCastException for any other class.
      return new DialogPadCommonBinding((RelativeLayout) rootView, btnCancel, btnOk, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
