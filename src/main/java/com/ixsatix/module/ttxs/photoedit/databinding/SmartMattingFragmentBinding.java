/*
 * Wraps the smart_matting_fragment layout. Its ConstraintLayout root holds a NewMattingView; undo,
 * redo and help images; drop, eraser and keep text controls; preview and download controls; and a
 * shadow panel with a title and a RecyclerView. Both inflate overloads build the tree and pass it
 * to bind, which looks up eighteen ids in field order and builds the object only when every lookup
 * succeeds. A missing id stops binding at that point and raises a NullPointerException naming it,
 * so the layout must contain every id looked up here.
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
import com.ixsatix.module.ttxs.photoedit.views.matting.view.NewMattingView;

public final class SmartMattingFragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to ConstraintLayout, so that must be the
   * layout's top element.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  /**
   * Like ivMattingPreView and ivNewMattingDownload, this field is a TextView, so the lookup in
   * bind requires TextView elements for these ids.
   */
  @NonNull
  public final TextView icNewMattingCancel;

  @NonNull
  public final TextView ivMattingPreView;

  @NonNull
  public final TextView ivNewMattingDownload;

  @NonNull
  public final ImageView ivNewMattingHelp;

  @NonNull
  public final ImageView ivNewMattingRedo;

  @NonNull
  public final ImageView ivNewMattingUndo;

  /**
   * Typed as NewMattingView, so the element with id newMattingView must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException; the same holds for every
   * typed lookup.
   */
  @NonNull
  public final NewMattingView newMattingView;

  @NonNull
  public final TextView previewBack;

  @NonNull
  public final ConstraintLayout shadowLy;

  /**
   * Holds the list view only; bind sets no adapter or layout manager, so the caller must supply
   * both before any items appear.
   */
  @NonNull
  public final RecyclerView shadowRecyclerView;

  @NonNull
  public final TextView shadowTitle;

  @NonNull
  public final ConstraintLayout toolBar;

  @NonNull
  public final ConstraintLayout toolsLy;

  @NonNull
  public final TextView tvMattingDrop;

  @NonNull
  public final TextView tvMattingEraser;

  @NonNull
  public final TextView tvMattingKeep;

  /**
   * A LinearLayout rather than a TextView, so its contents are reached through its children, not
   * through this field.
   */
  @NonNull
  public final LinearLayout tvNewMattingSwitch;

  private SmartMattingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomBar, @NonNull TextView icNewMattingCancel,
      @NonNull TextView ivMattingPreView, @NonNull TextView ivNewMattingDownload,
      @NonNull ImageView ivNewMattingHelp, @NonNull ImageView ivNewMattingRedo,
      @NonNull ImageView ivNewMattingUndo, @NonNull NewMattingView newMattingView,
      @NonNull TextView previewBack, @NonNull ConstraintLayout shadowLy,
      @NonNull RecyclerView shadowRecyclerView, @NonNull TextView shadowTitle,
      @NonNull ConstraintLayout toolBar, @NonNull ConstraintLayout toolsLy,
      @NonNull TextView tvMattingDrop, @NonNull TextView tvMattingEraser,
      @NonNull TextView tvMattingKeep, @NonNull LinearLayout tvNewMattingSwitch) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.icNewMattingCancel = icNewMattingCancel;
    this.ivMattingPreView = ivMattingPreView;
    this.ivNewMattingDownload = ivNewMattingDownload;
    this.ivNewMattingHelp = ivNewMattingHelp;
    this.ivNewMattingRedo = ivNewMattingRedo;
    this.ivNewMattingUndo = ivNewMattingUndo;
    this.newMattingView = newMattingView;
    this.previewBack = previewBack;
    this.shadowLy = shadowLy;
    this.shadowRecyclerView = shadowRecyclerView;
    this.shadowTitle = shadowTitle;
    this.toolBar = toolBar;
    this.toolsLy = toolsLy;
    this.tvMattingDrop = tvMattingDrop;
    this.tvMattingEraser = tvMattingEraser;
    this.tvMattingKeep = tvMattingKeep;
    this.tvNewMattingSwitch = tvNewMattingSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartMattingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartMattingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attachToParent is applied by the addView call
    // below, which needs parent non-null when true.
    View root = inflater.inflate(R.layout.smart_matting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartMattingFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its id first, so a break leaves id pointing at the view that was not
    // found.
    missingId: {
      id = R.id.bottom_bar;
      FrameLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.ic_newMatting_cancel;
      TextView icNewMattingCancel = rootView.findViewById(id);
      if (icNewMattingCancel == null) {
        break missingId;
      }

      id = R.id.iv_mattingPreView;
      TextView ivMattingPreView = rootView.findViewById(id);
      if (ivMattingPreView == null) {
        break missingId;
      }

      id = R.id.iv_newMatting_download;
      TextView ivNewMattingDownload = rootView.findViewById(id);
      if (ivNewMattingDownload == null) {
        break missingId;
      }

      id = R.id.iv_newMatting_help;
      ImageView ivNewMattingHelp = rootView.findViewById(id);
      if (ivNewMattingHelp == null) {
        break missingId;
      }

      id = R.id.iv_newMatting_redo;
      ImageView ivNewMattingRedo = rootView.findViewById(id);
      if (ivNewMattingRedo == null) {
        break missingId;
      }

      id = R.id.iv_newMatting_undo;
      ImageView ivNewMattingUndo = rootView.findViewById(id);
      if (ivNewMattingUndo == null) {
        break missingId;
      }

      id = R.id.newMattingView;
      NewMattingView newMattingView = rootView.findViewById(id);
      if (newMattingView == null) {
        break missingId;
      }

      id = R.id.preview_back;
      TextView previewBack = rootView.findViewById(id);
      if (previewBack == null) {
        break missingId;
      }

      id = R.id.shadow_ly;
      ConstraintLayout shadowLy = rootView.findViewById(id);
      if (shadowLy == null) {
        break missingId;
      }

      id = R.id.shadow_recycler_view;
      RecyclerView shadowRecyclerView = rootView.findViewById(id);
      if (shadowRecyclerView == null) {
        break missingId;
      }

      id = R.id.shadow_title;
      TextView shadowTitle = rootView.findViewById(id);
      if (shadowTitle == null) {
        break missingId;
      }

      // tool_bar and tools_ly are separate ConstraintLayouts with nearly identical ids; each is
      // checked on its own, so both must exist.
      id = R.id.tool_bar;
      ConstraintLayout toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tools_ly;
      ConstraintLayout toolsLy = rootView.findViewById(id);
      if (toolsLy == null) {
        break missingId;
      }

      id = R.id.tv_matting_drop;
      TextView tvMattingDrop = rootView.findViewById(id);
      if (tvMattingDrop == null) {
        break missingId;
      }

      id = R.id.tv_matting_eraser;
      TextView tvMattingEraser = rootView.findViewById(id);
      if (tvMattingEraser == null) {
        break missingId;
      }

      id = R.id.tv_matting_keep;
      TextView tvMattingKeep = rootView.findViewById(id);
      if (tvMattingKeep == null) {
        break missingId;
      }

      id = R.id.tv_newMatting_switch;
      LinearLayout tvNewMattingSwitch = rootView.findViewById(id);
      if (tvNewMattingSwitch == null) {
        break missingId;
      }

      // Argument order must match the constructor because several views share a type, such as the
      // eight TextViews; swapping two of them would still compile but would wire fields to the
      // wrong views.
      return new SmartMattingFragmentBinding((ConstraintLayout) rootView, bottomBar,
          icNewMattingCancel, ivMattingPreView, ivNewMattingDownload, ivNewMattingHelp,
          ivNewMattingRedo, ivNewMattingUndo, newMattingView, previewBack, shadowLy,
          shadowRecyclerView, shadowTitle, toolBar, toolsLy, tvMattingDrop, tvMattingEraser,
          tvMattingKeep, tvNewMattingSwitch);
    }
    // For example, if tv_matting_keep is absent, the sixteen earlier lookups succeed, id holds
    // R.id.tv_matting_keep, and the message ends with "<package>:id/tv_matting_keep".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
