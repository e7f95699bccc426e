/*
 * Wraps the view tree of the dialog_text_spacing_pad layout in typed, non-null fields. Either
 * inflate overload builds the tree and passes it to bind, which looks up each child id in a fixed
 * order and hands the views to the private constructor, or throws a NullPointerException naming
 * the first id not found. Unlike the non-pad spacing binding, the container is a child
 * LinearLayout found by id, and the tree adds a title row with a back area and a completion image.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogTextSpacingPadBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; unlike the non-pad spacing binding, no public field refers to
   * the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerTextSpacing;

  @NonNull
  public final View divideLineView;

  @NonNull
  public final LinearLayout fontLineSpacingLayout;

  @NonNull
  public final LinearLayout fontWordSpacingLayout;

  @NonNull
  public final ImageView ivTextSpacingComplete;

  @NonNull
  public final LinearLayout linearTitleLayout;

  @NonNull
  public final LinearLayout llTextSpacingBack;

  @NonNull
  public final SeekBar sbTextEditTypoLineSpace;

  @NonNull
  public final SeekBar sbTextEditTypoWordSpace;

  @NonNull
  public final TextView tvTextLineSpaceValue;

  @NonNull
  public final TextView tvTextWordSpaceValue;

  private DialogTextSpacingPadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerTextSpacing, @NonNull View divideLineView,
      @NonNull LinearLayout fontLineSpacingLayout, @NonNull LinearLayout fontWordSpacingLayout,
      @NonNull ImageView ivTextSpacingComplete, @NonNull LinearLayout linearTitleLayout,
      @NonNull LinearLayout llTextSpacingBack, @NonNull SeekBar sbTextEditTypoLineSpace,
      @NonNull SeekBar sbTextEditTypoWordSpace, @NonNull TextView tvTextLineSpaceValue,
      @NonNull TextView tvTextWordSpaceValue) {
    this.rootView = rootView;
    this.containerTextSpacing = containerTextSpacing;
    this.divideLineView = divideLineView;
    this.fontLineSpacingLayout = fontLineSpacingLayout;
    this.fontWordSpacingLayout = fontWordSpacingLayout;
    this.ivTextSpacingComplete = ivTextSpacingComplete;
    this.linearTitleLayout = linearTitleLayout;
    this.llTextSpacingBack = llTextSpacingBack;
    this.sbTextEditTypoLineSpace = sbTextEditTypoLineSpace;
    this.sbTextEditTypoWordSpace = sbTextEditTypoWordSpace;
    this.tvTextLineSpaceValue = tvTextLineSpaceValue;
    this.tvTextWordSpaceValue = tvTextWordSpaceValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextSpacingPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextSpacingPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a given parent only shapes the root's layout params
    // during inflation.
    View root = inflater.inflate(R.layout.dialog_text_spacing_pad, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextSpacingPadBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // This order decides which id the error names: container_text_spacing is checked first and
      // tv_text_word_space_value last.
      id = R.id.container_text_spacing;
      LinearLayout containerTextSpacing = rootView.findViewById(id);
      if (containerTextSpacing == null) {
        break missingId;
      }

      id = R.id.divide_line_view;
      View divideLineView = rootView.findViewById(id);
      if (divideLineView == null) {
        break missingId;
      }

      id = R.id.font_line_spacing_layout;
      LinearLayout fontLineSpacingLayout = rootView.findViewById(id);
      if (fontLineSpacingLayout == null) {
        break missingId;
      }

      id = R.id.font_word_spacing_layout;
      LinearLayout fontWordSpacingLayout = rootView.findViewById(id);
      if (fontWordSpacingLayout == null) {
        break missingId;
      }

      // The completion control here is an ImageView, while the non-pad spacing binding uses a
      // TextView, so code handling both cannot treat it as text.
      id = R.id.iv_text_spacing_complete;
      ImageView ivTextSpacingComplete = rootView.findViewById(id);
      if (ivTextSpacingComplete == null) {
        break missingId;
      }

      id = R.id.linear_title_layout;
      LinearLayout linearTitleLayout = rootView.findViewById(id);
      if (linearTitleLayout == null) {
        break missingId;
      }

      id = R.id.ll_text_spacing_back;
      LinearLayout llTextSpacingBack = rootView.findViewById(id);
      if (llTextSpacingBack == null) {
        break missingId;
      }

      id = R.id.sb_text_edit_typo_line_space;
      SeekBar sbTextEditTypoLineSpace = rootView.findViewById(id);
      if (sbTextEditTypoLineSpace == null) {
        break missingId;
      }

      id = R.id.sb_text_edit_typo_word_space;
      SeekBar sbTextEditTypoWordSpace = rootView.findViewById(id);
      if (sbTextEditTypoWordSpace == null) {
        break missingId;
      }

      id = R.id.tv_text_line_space_value;
      TextView tvTextLineSpaceValue = rootView.findViewById(id);
      if (tvTextLineSpaceValue == null) {
        break missingId;
      }

      id = R.id.tv_text_word_space_value;
      TextView tvTextWordSpaceValue = rootView.findViewById(id);
      if (tvTextWordSpaceValue == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; the root cast happens here, so a root
      // that is not a ConstraintLayout throws ClassCastException only once all children were
      // found.
      return new DialogTextSpacingPadBinding((ConstraintLayout) rootView, containerTextSpacing,
          divideLineView, fontLineSpacingLayout, fontWordSpacingLayout, ivTextSpacingComplete,
          linearTitleLayout, llTextSpacingBack, sbTextEditTypoLineSpace, sbTextEditTypoWordSpace,
          tvTextLineSpaceValue, tvTextWordSpaceValue);
    }
    // id holds the lookup that broke out of the block; its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
