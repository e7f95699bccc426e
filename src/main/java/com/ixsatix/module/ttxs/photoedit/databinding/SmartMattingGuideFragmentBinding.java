/*
 * Binds the views of the smart matting guide layout into one object of typed, final fields, so
 * callers can reach them without doing their own lookups. Either inflate overload inflates the
 * layout and hands the new root to bind. bind finds each required id under that root in turn and
 * calls the private constructor only when every one is present. The first id not found ends the
 * search with a NullPointerException naming it. The fields are set once and never change, and
 * getRoot returns the FrameLayout that the search started from.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.SmartGuideKeepLineView;

/**
 * Instances come only from bind, because the constructor is private, so every field of a live
 * binding refers to a view that was found and none is null.
 */
public final class SmartMattingGuideFragmentBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a FrameLayout; bind casts its argument to that type, so a root of
   * any other type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as plain View, as are bgSecond, firstFingerIcon, fourBg, secondFingerIcon and
   * threeBg, so bind accepts any widget type under these ids and does no cast that could fail for
   * them.
   */
  @NonNull
  public final View bgFirst;

  @NonNull
  public final View bgSecond;

  @NonNull
  public final FrameLayout clearLy;

  @NonNull
  public final View firstFingerIcon;

  @NonNull
  public final TextView firstKeepBtn;

  @NonNull
  public final TextView firstKeepTv;

  @NonNull
  public final ConstraintLayout firstTools;

  @NonNull
  public final View fourBg;

  @NonNull
  public final ConstraintLayout fourTools;

  /**
   * The only field of a custom type here; bind casts the found view to SmartGuideKeepLineView, so
   * the layout must use that class under keep_line_view or binding throws ClassCastException.
   */
  @NonNull
  public final SmartGuideKeepLineView keepLineView;

  @NonNull
  public final TextView mattingFinishNote;

  @NonNull
  public final View secondFingerIcon;

  @NonNull
  public final TextView secondKeepBtn;

  @NonNull
  public final ConstraintLayout secondTools;

  @NonNull
  public final ImageView secondUndo;

  @NonNull
  public final Button skipBtn;

  @NonNull
  public final Button startMattingBtn;

  @NonNull
  public final ConstraintLayout stepFour;

  @NonNull
  public final ConstraintLayout stepOne;

  @NonNull
  public final ConstraintLayout stepThree;

  @NonNull
  public final ConstraintLayout stepTwo;

  @NonNull
  public final View threeBg;

  @NonNull
  public final TextView threeClearBtn;

  @NonNull
  public final TextView threeClearTv;

  @NonNull
  public final ConstraintLayout threeTools;

  @NonNull
  public final ImageView threeUndoIv;

  @NonNull
  public final TextView title;

  /**
   * Stores each argument unchanged and does no lookup or check of its own, relying on bind having
   * proved every argument non-null.
   */
  private SmartMattingGuideFragmentBinding(@NonNull FrameLayout rootView, @NonNull View bgFirst,
      @NonNull View bgSecond, @NonNull FrameLayout clearLy, @NonNull View firstFingerIcon,
      @NonNull TextView firstKeepBtn, @NonNull TextView firstKeepTv,
      @NonNull ConstraintLayout firstTools, @NonNull View fourBg,
      @NonNull ConstraintLayout fourTools, @NonNull SmartGuideKeepLineView keepLineView,
      @NonNull TextView mattingFinishNote, @NonNull View secondFingerIcon,
      @NonNull TextView secondKeepBtn, @NonNull ConstraintLayout secondTools,
      @NonNull ImageView secondUndo, @NonNull Button skipBtn, @NonNull Button startMattingBtn,
      @NonNull ConstraintLayout stepFour, @NonNull ConstraintLayout stepOne,
      @NonNull ConstraintLayout stepThree, @NonNull ConstraintLayout stepTwo, @NonNull View threeBg,
      @NonNull TextView threeClearBtn, @NonNull TextView threeClearTv,
      @NonNull ConstraintLayout threeTools, @NonNull ImageView threeUndoIv,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bgFirst = bgFirst;
    this.bgSecond = bgSecond;
    this.clearLy = clearLy;
    this.firstFingerIcon = firstFingerIcon;
    this.firstKeepBtn = firstKeepBtn;
    this.firstKeepTv = firstKeepTv;
    this.firstTools = firstTools;
    this.fourBg = fourBg;
    this.fourTools = fourTools;
    this.keepLineView = keepLineView;
    this.mattingFinishNote = mattingFinishNote;
    this.secondFingerIcon = secondFingerIcon;
    this.secondKeepBtn = secondKeepBtn;
    this.secondTools = secondTools;
    this.secondUndo = secondUndo;
    this.skipBtn = skipBtn;
    this.startMattingBtn = startMattingBtn;
    this.stepFour = stepFour;
    this.stepOne = stepOne;
    this.stepThree = stepThree;
    this.stepTwo = stepTwo;
    this.threeBg = threeBg;
    this.threeClearBtn = threeClearBtn;
    this.threeClearTv = threeClearTv;
    this.threeTools = threeTools;
    this.threeUndoIv = threeUndoIv;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartMattingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartMattingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent, while still returning the inflated root instead of parent; bind must search
    // that root and getRoot must return it.
    View root = inflater.inflate(R.layout.smart_matting_guide_fragment, parent, false);
    // Attachment is done by hand after inflation; when attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static SmartMattingGuideFragmentBinding bind(@NonNull View rootView) {
    // On the first view not found, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.bg_first;
      View bgFirst = rootView.findViewById(id);
      if (bgFirst == null) {
        break missingId;
      }

      id = R.id.bg_second;
      View bgSecond = rootView.findViewById(id);
      if (bgSecond == null) {
        break missingId;
      }

      id = R.id.clear_ly;
      // Each cast assumes the view under that id has the field's type; a view of another type
      // under a matching id throws ClassCastException here rather than the NullPointerException
      // used for a missing view.
      FrameLayout clearLy = (FrameLayout) rootView.findViewById(id);
      if (clearLy == null) {
        break missingId;
      }

      id = R.id.first_finger_icon;
      View firstFingerIcon = rootView.findViewById(id);
      if (firstFingerIcon == null) {
        break missingId;
      }

      id = R.id.first_keep_btn;
      TextView firstKeepBtn = (TextView) rootView.findViewById(id);
      if (firstKeepBtn == null) {
        break missingId;
      }

      id = R.id.first_keep_tv;
      TextView firstKeepTv = (TextView) rootView.findViewById(id);
      if (firstKeepTv == null) {
        break missingId;
      }

      id = R.id.first_tools;
      ConstraintLayout firstTools = (ConstraintLayout) rootView.findViewById(id);
      if (firstTools == null) {
        break missingId;
      }

      id = R.id.four_bg;
      View fourBg = rootView.findViewById(id);
      if (fourBg == null) {
        break missingId;
      }

      id = R.id.four_tools;
      ConstraintLayout fourTools = (ConstraintLayout) rootView.findViewById(id);
      if (fourTools == null) {
        break missingId;
      }

      id = R.id.keep_line_view;
      SmartGuideKeepLineView keepLineView = (SmartGuideKeepLineView) rootView.findViewById(id);
      if (keepLineView == null) {
        break missingId;
      }

      id = R.id.matting_finish_note;
      TextView mattingFinishNote = (TextView) rootView.findViewById(id);
      if (mattingFinishNote == null) {
        break missingId;
      }

      id = R.id.second_finger_icon;
      View secondFingerIcon = rootView.findViewById(id);
      if (secondFingerIcon == null) {
        break missingId;
      }

      id = R.id.second_keep_btn;
      TextView secondKeepBtn = (TextView) rootView.findViewById(id);
      if (secondKeepBtn == null) {
        break missingId;
      }

      id = R.id.second_tools;
      ConstraintLayout secondTools = (ConstraintLayout) rootView.findViewById(id);
      if (secondTools == null) {
        break missingId;
      }

      id = R.id.second_undo;
      ImageView secondUndo = (ImageView) rootView.findViewById(id);
      if (secondUndo == null) {
        break missingId;
      }

      id = R.id.skip_btn;
      Button skipBtn = (Button) rootView.findViewById(id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.start_matting_btn;
      Button startMattingBtn = (Button) rootView.findViewById(id);
      if (startMattingBtn == null) {
        break missingId;
      }

      id = R.id.step_four;
      ConstraintLayout stepFour = (ConstraintLayout) rootView.findViewById(id);
      if (stepFour == null) {
        break missingId;
      }

      id = R.id.step_one;
      ConstraintLayout stepOne = (ConstraintLayout) rootView.findViewById(id);
      if (stepOne == null) {
        break missingId;
      }

      id = R.id.step_three;
      ConstraintLayout stepThree = (ConstraintLayout) rootView.findViewById(id);
      if (stepThree == null) {
        break missingId;
      }

      id = R.id.step_two;
      ConstraintLayout stepTwo = (ConstraintLayout) rootView.findViewById(id);
      if (stepTwo == null) {
        break missingId;
      }

      id = R.id.three_bg;
      View threeBg = rootView.findViewById(id);
      if (threeBg == null) {
        break missingId;
      }

      id = R.id.three_clear_btn;
      TextView threeClearBtn = (TextView) rootView.findViewById(id);
      if (threeClearBtn == null) {
        break missingId;
      }

      id = R.id.three_clear_tv;
      TextView threeClearTv = (TextView) rootView.findViewById(id);
      if (threeClearTv == null) {
        break missingId;
      }

      id = R.id.three_tools;
      ConstraintLayout threeTools = (ConstraintLayout) rootView.findViewById(id);
      if (threeTools == null) {
        break missingId;
      }

      id = R.id.three_undo_iv;
      ImageView threeUndoIv = (ImageView) rootView.findViewById(id);
      if (threeUndoIv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast of rootView to FrameLayout is the last
      // check, so a root of another type fails only after every child was found.
      return new SmartMattingGuideFragmentBinding((FrameLayout) rootView, bgFirst, bgSecond,
          clearLy, firstFingerIcon, firstKeepBtn, firstKeepTv, firstTools, fourBg, fourTools,
          keepLineView, mattingFinishNote, secondFingerIcon, secondKeepBtn, secondTools, secondUndo,
          skipBtn, startMattingBtn, stepFour, stepOne, stepThree, stepTwo, threeBg, threeClearBtn,
          threeClearTv, threeTools, threeUndoIv, title);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows
    // something like id/bg_first rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
