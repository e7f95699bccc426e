/*
 * Binds the activity_materials_group layout, whose root is a SuperSwipeBackLayout, to typed fields
 * for its nine required children. inflate builds the tree detached and passes the root to bind.
 * bind runs one findViewById per child and returns an instance only when all are found; otherwise
 * it throws with the first missing id. Lookups run in alphabetical order of field name, so when
 * several ids are missing, the one reported is the first alphabetically, bottom_unlock_blur before
 * tv_title.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.SuperSwipeBackLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.uikit.widget.StatusBarView;

import eightbitlab.com.blurview.BlurView;

public final class ActivityMaterialsGroupBinding implements ViewBinding {
  @NonNull
  private final SuperSwipeBackLayout rootView;

  @NonNull
  public final BlurView bottomUnlockBlur;

  @NonNull
  public final IxsatixTextView bottomUnlockTv;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final RecyclerView contentRecy;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final View topLine;

  @NonNull
  public final StatusBarView topStatus;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ActivityMaterialsGroupBinding(@NonNull SuperSwipeBackLayout rootView,
      @NonNull BlurView bottomUnlockBlur, @NonNull IxsatixTextView bottomUnlockTv,
      @NonNull ConstraintLayout clToolbar, @NonNull RecyclerView contentRecy,
      @NonNull ConstraintLayout contentRoot, @NonNull AppCompatImageView ivClose,
      @NonNull View topLine, @NonNull StatusBarView topStatus, @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.bottomUnlockBlur = bottomUnlockBlur;
    this.bottomUnlockTv = bottomUnlockTv;
    this.clToolbar = clToolbar;
    this.contentRecy = contentRecy;
    this.contentRoot = contentRoot;
    this.ivClose = ivClose;
    this.topLine = topLine;
    this.topStatus = topStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public SuperSwipeBackLayout getRoot() {
    // Returns the same SuperSwipeBackLayout object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityMaterialsGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent and never attaches, so the caller places the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching through the inflater would make it return the
    // parent instead of the layout root that bind must receive.
    View root = inflater.inflate(R.layout.activity_materials_group, parent, false);
    // Attaching is done manually. A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialsGroupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed lookup breaks out of this block, skipping the return. id still holds the failed
    // id for the error message.
    missingId: {
      id = R.id.bottom_unlock_blur;
      BlurView bottomUnlockBlur = rootView.findViewById(id);
      if (bottomUnlockBlur == null) {
        break missingId;
      }

      id = R.id.bottom_unlock_tv;
      IxsatixTextView bottomUnlockTv = rootView.findViewById(id);
      if (bottomUnlockTv == null) {
        break missingId;
      }

      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = rootView.findViewById(id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.content_recy;
      RecyclerView contentRecy = rootView.findViewById(id);
      if (contentRecy == null) {
        break missingId;
      }

      id = R.id.content_root;
      ConstraintLayout contentRoot = rootView.findViewById(id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = rootView.findViewById(id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.top_status;
      StatusBarView topStatus = rootView.findViewById(id);
      if (topStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views. The root cast throws ClassCastException
      // if the inflated root is not a SuperSwipeBackLayout.
      return new ActivityMaterialsGroupBinding((SuperSwipeBackLayout) rootView, bottomUnlockBlur,
          bottomUnlockTv, clToolbar, contentRecy, contentRoot, ivClose, topLine, topStatus, tvTitle
          );
    }
    // Turns the numeric id into its package:type/entry name, so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
