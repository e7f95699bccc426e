/*
 * Binds the text license tip dialog layout, a LinearLayout root with three TextViews: check
 * details, know and license content. The two inflate overloads inflate the layout and pass the
 * root to bind. bind looks up each TextView by id and either constructs the binding with all of
 * them or throws a NullPointerException naming the first one missing.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogTextLicenseTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCheckDetails;

  @NonNull
  public final TextView tvKnow;

  @NonNull
  public final TextView tvLicenseContent;

  private DialogTextLicenseTipBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCheckDetails, @NonNull TextView tvKnow,
      @NonNull TextView tvLicenseContent) {
    this.rootView = rootView;
    this.tvCheckDetails = tvCheckDetails;
    this.tvKnow = tvKnow;
    this.tvLicenseContent = tvLicenseContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextLicenseTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextLicenseTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.dialog_text_license_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextLicenseTipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run check details, know, license content. A layout missing tv_know and
    // tv_license_content breaks at the second check and reports tv_know.
    missingId: {
      id = R.id.tv_check_details;
      TextView tvCheckDetails = rootView.findViewById(id);
      if (tvCheckDetails == null) {
        break missingId;
      }

      id = R.id.tv_know;
      TextView tvKnow = rootView.findViewById(id);
      if (tvKnow == null) {
        break missingId;
      }

      id = R.id.tv_license_content;
      TextView tvLicenseContent = rootView.findViewById(id);
      if (tvLicenseContent == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout, even though every
      // TextView was found.
      return new DialogTextLicenseTipBinding((LinearLayout) rootView, tvCheckDetails, tvKnow,
          tvLicenseContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
