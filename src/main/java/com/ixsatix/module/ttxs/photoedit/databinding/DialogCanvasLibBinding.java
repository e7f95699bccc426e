/*
 * Binds the dialog_canvas_lib layout to typed fields under a RelativeLayout root: two EditTexts,
 * three DrawableCenterRadioButtons, a RadioGroup, two containers and two TextViews. Both inflate
 * paths end in bind. bind searches the ten ids in a fixed order and builds the binding only when
 * every one resolves; otherwise it throws with the resource name of the first missing id. Fields
 * are final and set once, so a binding always reflects the view tree it was created from.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.DrawableCenterRadioButton;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Holds references only; text typed into the EditTexts and the checked state of the buttons live
 * in the views themselves, not in this object.
 */
public final class DialogCanvasLibBinding implements ViewBinding {
  /**
   * rootView is the view passed to bind, cast rather than looked up, whereas rlDialogCanvasParent
   * is found by its id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etDialogCanvasEditHeight;

  @NonNull
  public final EditText etDialogCanvasEditWidth;

  @NonNull
  public final LinearLayout llDialogCanvasParent;

  @NonNull
  public final DrawableCenterRadioButton rbDialogCanvasTab11;

  @NonNull
  public final DrawableCenterRadioButton rbDialogCanvasTab169;

  @NonNull
  public final DrawableCenterRadioButton rbDialogCanvasTabCustom;

  @NonNull
  public final RadioGroup rgDialogCanvasTab;

  @NonNull
  public final RelativeLayout rlDialogCanvasParent;

  @NonNull
  public final TextView tvDialogCanvasCreate;

  @NonNull
  public final TextView tvDialogCanvasTitle;

  /**
   * The argument order follows the alphabetical order of the field names, which bind repeats when
   * it calls this. Swapping two arguments of the same type, such as the two EditTexts, would
   * compile but bind the wrong views.
   */
  private DialogCanvasLibBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etDialogCanvasEditHeight, @NonNull EditText etDialogCanvasEditWidth,
      @NonNull LinearLayout llDialogCanvasParent, @NonNull DrawableCenterRadioButton rbDialogCanvasTab11,
      @NonNull DrawableCenterRadioButton rbDialogCanvasTab169,
      @NonNull DrawableCenterRadioButton rbDialogCanvasTabCustom, @NonNull RadioGroup rgDialogCanvasTab,
      @NonNull RelativeLayout rlDialogCanvasParent, @NonNull TextView tvDialogCanvasCreate,
      @NonNull TextView tvDialogCanvasTitle) {
    this.rootView = rootView;
    this.etDialogCanvasEditHeight = etDialogCanvasEditHeight;
    this.etDialogCanvasEditWidth = etDialogCanvasEditWidth;
    this.llDialogCanvasParent = llDialogCanvasParent;
    this.rbDialogCanvasTab11 = rbDialogCanvasTab11;
    this.rbDialogCanvasTab169 = rbDialogCanvasTab169;
    this.rbDialogCanvasTabCustom = rbDialogCanvasTabCustom;
    this.rgDialogCanvasTab = rgDialogCanvasTab;
    this.rlDialogCanvasParent = rlDialogCanvasParent;
    this.tvDialogCanvasCreate = tvDialogCanvasCreate;
    this.tvDialogCanvasTitle = tvDialogCanvasTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCanvasLibBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params during inflation but is added to only when attachToParent is
   * true, and it must then be non-null.
   */
  @NonNull
  public static DialogCanvasLibBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_canvas_lib, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCanvasLibBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which id the error reports. With both EditTexts
      // missing, the break happens at et_dialogCanvas_edit_height, and the width id is never
      // searched.
      id = R.id.et_dialogCanvas_edit_height;
      EditText etDialogCanvasEditHeight = rootView.findViewById(id);
      if (etDialogCanvasEditHeight == null) {
        break missingId;
      }

      id = R.id.et_dialogCanvas_edit_width;
      EditText etDialogCanvasEditWidth = rootView.findViewById(id);
      if (etDialogCanvasEditWidth == null) {
        break missingId;
      }

      id = R.id.ll_dialogCanvas_parent;
      LinearLayout llDialogCanvasParent = rootView.findViewById(id);
      if (llDialogCanvasParent == null) {
        break missingId;
      }

      // These three lookups share the DrawableCenterRadioButton type, so a view of another class
      // with one of these ids throws ClassCastException on assignment instead of reaching the null
      // check.
      id = R.id.rb_dialogCanvas_tab_1_1;
      DrawableCenterRadioButton rbDialogCanvasTab11 = rootView.findViewById(id);
      if (rbDialogCanvasTab11 == null) {
        break missingId;
      }

      id = R.id.rb_dialogCanvas_tab_16_9;
      DrawableCenterRadioButton rbDialogCanvasTab169 = rootView.findViewById(id);
      if (rbDialogCanvasTab169 == null) {
        break missingId;
      }

      id = R.id.rb_dialogCanvas_tab_custom;
      DrawableCenterRadioButton rbDialogCanvasTabCustom = rootView.findViewById(id);
      if (rbDialogCanvasTabCustom == null) {
        break missingId;
      }

      id = R.id.rg_dialogCanvas_tab;
      RadioGroup rgDialogCanvasTab = rootView.findViewById(id);
      if (rgDialogCanvasTab == null) {
        break missingId;
      }

      id = R.id.rl_dialogCanvas_parent;
      RelativeLayout rlDialogCanvasParent = rootView.findViewById(id);
      if (rlDialogCanvasParent == null) {
        break missingId;
      }

      id = R.id.tv_dialogCanvas_create;
      TextView tvDialogCanvasCreate = rootView.findViewById(id);
      if (tvDialogCanvasCreate == null) {
        break missingId;
      }

      id = R.id.tv_dialogCanvas_title;
      TextView tvDialogCanvasTitle = rootView.findViewById(id);
      if (tvDialogCanvasTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the arguments follow the constructor's order
      // exactly.
      return new DialogCanvasLibBinding((RelativeLayout) rootView, etDialogCanvasEditHeight,
          etDialogCanvasEditWidth, llDialogCanvasParent, rbDialogCanvasTab11, rbDialogCanvasTab169,
          rbDialogCanvasTabCustom, rgDialogCanvasTab, rlDialogCanvasParent, tvDialogCanvasCreate,
          tvDialogCanvasTitle);
    }
    // id holds the last id assigned before the break, so the message names exactly one missing
    // view even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
