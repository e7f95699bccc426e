/*
 * Wraps the view tree of the dialog_text_spacing layout so callers get typed, non-null handles to
 * its views instead of repeated lookups. Either inflate overload builds the tree and hands it to
 * bind, which resolves each child id under the root and passes the results to the private
 * constructor; bind can also be called on a tree inflated elsewhere. The root is both getRoot and
 * containerTextSpacing, and the other fields hold the line and word spacing rows, their seek bars
 * and value labels, a divider and a completion label.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Instances come only from bind, since the constructor is private, so every field is set once and
 * never reassigned.
 */
public final class DialogTextSpacingBinding implements ViewBinding {
  /**
   * The inflated root; bind passes this same view as containerTextSpacing, so both references
   * point at one layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerTextSpacing;

  @NonNull
  public final LinearLayout fontLineSpacingLayout;

  @NonNull
  public final LinearLayout fontWordSpacingLayout;

  @NonNull
  public final SeekBar sbTextEditTypoLineSpace;

  @NonNull
  public final SeekBar sbTextEditTypoWordSpace;

  @NonNull
  public final View textSpaceDivideLine;

  @NonNull
  public final TextView tvTextColorDialogCompleted;

  @NonNull
  public final TextView tvTextLineSpaceValue;

  @NonNull
  public final TextView tvTextWordSpaceValue;

  private DialogTextSpacingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerTextSpacing, @NonNull LinearLayout fontLineSpacingLayout,
      @NonNull LinearLayout fontWordSpacingLayout, @NonNull SeekBar sbTextEditTypoLineSpace,
      @NonNull SeekBar sbTextEditTypoWordSpace, @NonNull View textSpaceDivideLine,
      @NonNull TextView tvTextColorDialogCompleted, @NonNull TextView tvTextLineSpaceValue,
      @NonNull TextView tvTextWordSpaceValue) {
    this.rootView = rootView;
    this.containerTextSpacing = containerTextSpacing;
    this.fontLineSpacingLayout = fontLineSpacingLayout;
    this.fontWordSpacingLayout = fontWordSpacingLayout;
    this.sbTextEditTypoLineSpace = sbTextEditTypoLineSpace;
    this.sbTextEditTypoWordSpace = sbTextEditTypoWordSpace;
    this.textSpaceDivideLine = textSpaceDivideLine;
    this.tvTextColorDialogCompleted = tvTextColorDialogCompleted;
    this.tvTextLineSpaceValue = tvTextLineSpaceValue;
    this.tvTextWordSpaceValue = tvTextWordSpaceValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextSpacingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextSpacingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_text_spacing, parent, false);
    // Passing true with a null parent throws a NullPointerException from addView, so attaching
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextSpacingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id is checked.
      ConstraintLayout containerTextSpacing = (ConstraintLayout) rootView;

      // Ids are checked in this order, so when several are missing the error names the earliest
      // one checked.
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

      id = R.id.text_space_divide_line;
      View textSpaceDivideLine = rootView.findViewById(id);
      if (textSpaceDivideLine == null) {
        break missingId;
      }

      id = R.id.tv_textColorDialog_completed;
      TextView tvTextColorDialogCompleted = rootView.findViewById(id);
      if (tvTextColorDialogCompleted == null) {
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

      // Reached only when all eight lookups succeeded; the root is cast again and passed alongside
      // the same object as containerTextSpacing.
      return new DialogTextSpacingBinding((ConstraintLayout) rootView, containerTextSpacing,
          fontLineSpacingLayout, fontWordSpacingLayout, sbTextEditTypoLineSpace,
          sbTextEditTypoWordSpace, textSpaceDivideLine, tvTextColorDialogCompleted,
          tvTextLineSpaceValue, tvTextWordSpaceValue);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
