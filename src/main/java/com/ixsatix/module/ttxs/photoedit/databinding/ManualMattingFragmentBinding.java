/*
 * Gives typed, non-null access to the eighteen views of the manual matting screen, rooted in a
 * ConstraintLayout. Both inflate overloads end in bind, which looks up every view by resource id
 * in a fixed order and only then calls the private constructor, so a binding exists only when all
 * of them were found. The fields are final and set once, so callers can read them at any time but
 * cannot swap a view in. Custom types such as ManualFrameLayout and MatImageView are reached
 * through plain casts, so the layout must hold views of those classes or their subclasses under
 * those ids.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.ManualFrameLayout;
import com.nortavel.helper.widget.matting.MatImageView;

public final class ManualMattingFragmentBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it with the narrowed ConstraintLayout type, so callers need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ManualFrameLayout backgroundFl;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final TextView icCancel;

  @NonNull
  public final TextView ivConfirm;

  @NonNull
  public final ImageView ivMattingHelp;

  @NonNull
  public final TextView ivMattingPreView;

  @NonNull
  public final ImageView ivMattingRedo;

  @NonNull
  public final ImageView ivMattingUndo;

  @NonNull
  public final MatImageView mattingView;

  @NonNull
  public final TextView previewBack;

  @NonNull
  public final ConstraintLayout shadowLy;

  @NonNull
  public final RecyclerView shadowRecyclerView;

  @NonNull
  public final TextView shadowTitle;

  @NonNull
  public final ConstraintLayout toolBar;

  @NonNull
  public final ConstraintLayout toolsLy;

  @NonNull
  public final TextView tvMatting;

  @NonNull
  public final TextView tvMattingEraser;

  @NonNull
  public final LinearLayout tvMattingSwitch;

  /**
   * Private so that bind is the only way in; it stores the references without checking them and
   * relies on bind to have rejected any null.
   */
  private ManualMattingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ManualFrameLayout backgroundFl, @NonNull FrameLayout bottomBar,
      @NonNull TextView icCancel, @NonNull TextView ivConfirm, @NonNull ImageView ivMattingHelp,
      @NonNull TextView ivMattingPreView, @NonNull ImageView ivMattingRedo,
      @NonNull ImageView ivMattingUndo, @NonNull MatImageView mattingView,
      @NonNull TextView previewBack, @NonNull ConstraintLayout shadowLy,
      @NonNull RecyclerView shadowRecyclerView, @NonNull TextView shadowTitle,
      @NonNull ConstraintLayout toolBar, @NonNull ConstraintLayout toolsLy, @NonNull TextView tvMatting,
      @NonNull TextView tvMattingEraser, @NonNull LinearLayout tvMattingSwitch) {
    this.rootView = rootView;
    this.backgroundFl = backgroundFl;
    this.bottomBar = bottomBar;
    this.icCancel = icCancel;
    this.ivConfirm = ivConfirm;
    this.ivMattingHelp = ivMattingHelp;
    this.ivMattingPreView = ivMattingPreView;
    this.ivMattingRedo = ivMattingRedo;
    this.ivMattingUndo = ivMattingUndo;
    this.mattingView = mattingView;
    this.previewBack = previewBack;
    this.shadowLy = shadowLy;
    this.shadowRecyclerView = shadowRecyclerView;
    this.shadowTitle = shadowTitle;
    this.toolBar = toolBar;
    this.toolsLy = toolsLy;
    this.tvMatting = tvMatting;
    this.tvMattingEraser = tvMattingEraser;
    this.tvMattingSwitch = tvMattingSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualMattingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attach: the root comes back detached, with no layout params
    // from a container, and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualMattingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given. The parent is still used to
    // build the root's layout params, and attaching happens below only on request, which needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.manual_matting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualMattingFragmentBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it still holds the id of the view that was
    // not found, for the error message.
    int id;
    // Any null lookup breaks out of this labelled block; the return at its end is reached only
    // when all eighteen views were found.
    missingId: {
      id = R.id.background_fl;
      // findViewById searches rootView and its descendants. The cast throws ClassCastException,
      // rather than breaking out, if the id belongs to a view of another type.
      ManualFrameLayout backgroundFl = (ManualFrameLayout) rootView.findViewById(id);
      if (backgroundFl == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      FrameLayout bottomBar = (FrameLayout) rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.ic_cancel;
      TextView icCancel = (TextView) rootView.findViewById(id);
      if (icCancel == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      TextView ivConfirm = (TextView) rootView.findViewById(id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.iv_matting_help;
      ImageView ivMattingHelp = (ImageView) rootView.findViewById(id);
      if (ivMattingHelp == null) {
        break missingId;
      }

      id = R.id.iv_mattingPreView;
      TextView ivMattingPreView = (TextView) rootView.findViewById(id);
      if (ivMattingPreView == null) {
        break missingId;
      }

      id = R.id.iv_matting_redo;
      ImageView ivMattingRedo = (ImageView) rootView.findViewById(id);
      if (ivMattingRedo == null) {
        break missingId;
      }

      id = R.id.iv_matting_undo;
      ImageView ivMattingUndo = (ImageView) rootView.findViewById(id);
      if (ivMattingUndo == null) {
        break missingId;
      }

      id = R.id.mattingView;
      MatImageView mattingView = (MatImageView) rootView.findViewById(id);
      if (mattingView == null) {
        break missingId;
      }

      id = R.id.preview_back;
      TextView previewBack = (TextView) rootView.findViewById(id);
      if (previewBack == null) {
        break missingId;
      }

      id = R.id.shadow_ly;
      ConstraintLayout shadowLy = (ConstraintLayout) rootView.findViewById(id);
      if (shadowLy == null) {
        break missingId;
      }

      id = R.id.shadow_recycler_view;
      RecyclerView shadowRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (shadowRecyclerView == null) {
        break missingId;
      }

      id = R.id.shadow_title;
      TextView shadowTitle = (TextView) rootView.findViewById(id);
      if (shadowTitle == null) {
        break missingId;
      }

      // Lookups stop at the first missing view, so if both tool_bar and tv_matting were absent,
      // only tool_bar would be reported.
      id = R.id.tool_bar;
      ConstraintLayout toolBar = (ConstraintLayout) rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tools_ly;
      ConstraintLayout toolsLy = (ConstraintLayout) rootView.findViewById(id);
      if (toolsLy == null) {
        break missingId;
      }

      id = R.id.tv_matting;
      TextView tvMatting = (TextView) rootView.findViewById(id);
      if (tvMatting == null) {
        break missingId;
      }

      id = R.id.tv_matting_eraser;
      TextView tvMattingEraser = (TextView) rootView.findViewById(id);
      if (tvMattingEraser == null) {
        break missingId;
      }

      id = R.id.tv_matting_switch;
      LinearLayout tvMattingSwitch = (LinearLayout) rootView.findViewById(id);
      if (tvMattingSwitch == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all children were found, so a layout
      // with a different root type fails with ClassCastException at this point.
      return new ManualMattingFragmentBinding((ConstraintLayout) rootView, backgroundFl, bottomBar,
          icCancel, ivConfirm, ivMattingHelp, ivMattingPreView, ivMattingRedo, ivMattingUndo,
          mattingView, previewBack, shadowLy, shadowRecyclerView, shadowTitle, toolBar, toolsLy,
          tvMatting, tvMattingEraser, tvMattingSwitch);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name
    // for the message, and it throws Resources.NotFoundException itself if these resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
