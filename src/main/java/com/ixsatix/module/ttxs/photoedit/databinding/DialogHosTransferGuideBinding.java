/*
 * Holds typed references into the dialog_hos_transfer_guide layout: a confirm TextView and three
 * LinearLayout step rows under a LinearLayout root. inflate builds the tree and hands it to bind.
 * bind finds the four children by id in a fixed order and builds the holder only when all are
 * present, otherwise it throws NullPointerException.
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

public final class DialogHosTransferGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSure;

  @NonNull
  public final LinearLayout rlStepOne;

  @NonNull
  public final LinearLayout rlStepThree;

  @NonNull
  public final LinearLayout rlStepTwo;

  private DialogHosTransferGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSure,
      @NonNull LinearLayout rlStepOne, @NonNull LinearLayout rlStepThree,
      @NonNull LinearLayout rlStepTwo) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.rlStepOne = rlStepOne;
    this.rlStepThree = rlStepThree;
    this.rlStepTwo = rlStepTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHosTransferGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHosTransferGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. The add happens on the next line, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_hos_transfer_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHosTransferGuideBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id whose
    // lookup returned null.
    int id;
    missingId: {
      id = R.id.btn_sure;
      TextView btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.rl_step_one;
      LinearLayout rlStepOne = rootView.findViewById(id);
      if (rlStepOne == null) {
        break missingId;
      }

      // Lookups run step one, three, then two, so if rl_step_two and rl_step_three are both
      // missing the error names rl_step_three.
      id = R.id.rl_step_three;
      LinearLayout rlStepThree = rootView.findViewById(id);
      if (rlStepThree == null) {
        break missingId;
      }

      id = R.id.rl_step_two;
      LinearLayout rlStepTwo = rootView.findViewById(id);
      if (rlStepTwo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of another view
      // type fails with ClassCastException only once every child has been found.
      return new DialogHosTransferGuideBinding((LinearLayout) rootView, btnSure, rlStepOne,
          rlStepThree, rlStepTwo);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
