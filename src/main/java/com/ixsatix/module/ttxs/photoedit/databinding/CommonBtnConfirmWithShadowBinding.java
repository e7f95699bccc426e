/*
 * Binds the common_btn_confirm_with_shadow layout, whose root must be a LinearLayout containing an
 * ImageView with ID ivConfirm; inflate builds the tree and bind resolves that one view or throws
 * NullPointerException naming it.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class CommonBtnConfirmWithShadowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivConfirm;

  private CommonBtnConfirmWithShadowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivConfirm) {
    this.rootView = rootView;
    this.ivConfirm = ivConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonBtnConfirmWithShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonBtnConfirmWithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; bind must receive the inflated root, not
    // the parent.
    View root = inflater.inflate(R.layout.common_btn_confirm_with_shadow, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonBtnConfirmWithShadowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The only lookup, so any missing-view error from this binding names ivConfirm.
      id = R.id.ivConfirm;
      ImageView ivConfirm = rootView.findViewById(id);
      if (ivConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new CommonBtnConfirmWithShadowBinding((LinearLayout) rootView, ivConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
