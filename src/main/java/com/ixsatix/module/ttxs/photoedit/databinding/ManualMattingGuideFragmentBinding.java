/*
 * Binds the manual matting guide layout, a FrameLayout root holding seventeen views, into one
 * object whose public final fields give direct, non-null access to them. The two inflate overloads
 * differ only in whether a parent and an attach flag are given, and both hand the inflated root to
 * bind. bind resolves the views one at a time and, at the first missing id, throws a
 * NullPointerException naming that id instead of returning a partial binding. Four entries are
 * kept as plain View, so they are stored without a cast and any view class satisfies them.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.ManualMattingCircleView;

public final class ManualMattingGuideFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as View, so bind checks only that a view with this id exists, not its class.
   */
  @NonNull
  public final View avatarBg;

  @NonNull
  public final View bg;

  @NonNull
  public final View bgFirst;

  @NonNull
  public final View fingerIcon;

  @NonNull
  public final ConstraintLayout finishLy;

  @NonNull
  public final ManualMattingCircleView guideCircleLine;

  @NonNull
  public final TextView keepTextBtn;

  @NonNull
  public final TextView keepTextTv;

  @NonNull
  public final TextView mattingFinishNote;

  @NonNull
  public final Button skipBtn;

  @NonNull
  public final Button startMattingBtn;

  @NonNull
  public final ConstraintLayout stepOne;

  @NonNull
  public final ConstraintLayout stepThree;

  @NonNull
  public final ConstraintLayout stepTwo;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout toolsFirst;

  @NonNull
  public final ConstraintLayout toolsSecond;

  /**
   * Called only from bind after every lookup has succeeded. The argument order matches the field
   * list, so adding a view means updating the fields, this constructor and the call in bind
   * together.
   */
  private ManualMattingGuideFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull View avatarBg, @NonNull View bg, @NonNull View bgFirst, @NonNull View fingerIcon,
      @NonNull ConstraintLayout finishLy, @NonNull ManualMattingCircleView guideCircleLine,
      @NonNull TextView keepTextBtn, @NonNull TextView keepTextTv,
      @NonNull TextView mattingFinishNote, @NonNull Button skipBtn, @NonNull Button startMattingBtn,
      @NonNull ConstraintLayout stepOne, @NonNull ConstraintLayout stepThree,
      @NonNull ConstraintLayout stepTwo, @NonNull TextView title,
      @NonNull ConstraintLayout toolsFirst, @NonNull ConstraintLayout toolsSecond) {
    this.rootView = rootView;
    this.avatarBg = avatarBg;
    this.bg = bg;
    this.bgFirst = bgFirst;
    this.fingerIcon = fingerIcon;
    this.finishLy = finishLy;
    this.guideCircleLine = guideCircleLine;
    this.keepTextBtn = keepTextBtn;
    this.keepTextTv = keepTextTv;
    this.mattingFinishNote = mattingFinishNote;
    this.skipBtn = skipBtn;
    this.startMattingBtn = startMattingBtn;
    this.stepOne = stepOne;
    this.stepThree = stepThree;
    this.stepTwo = stepTwo;
    this.title = title;
    this.toolsFirst = toolsFirst;
    this.toolsSecond = toolsSecond;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualMattingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false attach: the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualMattingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is done by hand below;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.manual_matting_guide_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualMattingGuideFragmentBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it names exactly the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.avatar_bg;
      // No cast is needed because the field type is View; a missing id still breaks out like the
      // typed lookups.
      View avatarBg = rootView.findViewById(id);
      if (avatarBg == null) {
        break missingId;
      }

      id = R.id.bg;
      View bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_first;
      View bgFirst = rootView.findViewById(id);
      if (bgFirst == null) {
        break missingId;
      }

      id = R.id.finger_icon;
      View fingerIcon = rootView.findViewById(id);
      if (fingerIcon == null) {
        break missingId;
      }

      id = R.id.finish_ly;
      ConstraintLayout finishLy = (ConstraintLayout) rootView.findViewById(id);
      if (finishLy == null) {
        break missingId;
      }

      id = R.id.guide_circle_line;
      // The view with this id must be a ManualMattingCircleView or a subclass, or the cast throws
      // ClassCastException before the null check runs.
      ManualMattingCircleView guideCircleLine = (ManualMattingCircleView) rootView.findViewById(id);
      if (guideCircleLine == null) {
        break missingId;
      }

      id = R.id.keep_text_btn;
      TextView keepTextBtn = (TextView) rootView.findViewById(id);
      if (keepTextBtn == null) {
        break missingId;
      }

      id = R.id.keep_text_tv;
      TextView keepTextTv = (TextView) rootView.findViewById(id);
      if (keepTextTv == null) {
        break missingId;
      }

      id = R.id.matting_finish_note;
      TextView mattingFinishNote = (TextView) rootView.findViewById(id);
      if (mattingFinishNote == null) {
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

      // R.id.title is looked up like any other id; if the tree held more than one view with this
      // id, findViewById would return the first match its search reaches.
      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tools_first;
      ConstraintLayout toolsFirst = (ConstraintLayout) rootView.findViewById(id);
      if (toolsFirst == null) {
        break missingId;
      }

      id = R.id.tools_second;
      ConstraintLayout toolsSecond = (ConstraintLayout) rootView.findViewById(id);
      if (toolsSecond == null) {
        break missingId;
      }

      // The cast of the root to FrameLayout comes last, and the seventeen children are passed in
      // the constructor's parameter order.
      return new ManualMattingGuideFragmentBinding((FrameLayout) rootView, avatarBg, bg, bgFirst,
          fingerIcon, finishLy, guideCircleLine, keepTextBtn, keepTextTv, mattingFinishNote,
          skipBtn, startMattingBtn, stepOne, stepThree, stepTwo, title, toolsFirst, toolsSecond);
    }
    // The message carries the full resource name from getResourceName, so a missing skip_btn is
    // reported under its qualified id name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
