/*
 * Holds the views of the fragment_edit_rewarded_preview layout: a LinearLayout root, also exposed
 * as editRewardedRoot, with FrameLayouts edit_rewarded_free_root and edit_rewarded_free_progress
 * and IxsatixTextViews edit_rewarded_free_tv and edit_rewarded_vip_tv. inflate produces the tree
 * and passes it to bind. bind resolves the four child ids in a fixed order, takes the root itself
 * as editRewardedRoot, and returns a fully populated binding or throws for the first id that
 * cannot be found.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class FragmentEditRewardedPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout editRewardedFreeProgress;

  @NonNull
  public final FrameLayout editRewardedFreeRoot;

  @NonNull
  public final IxsatixTextView editRewardedFreeTv;

  @NonNull
  public final LinearLayout editRewardedRoot;

  @NonNull
  public final IxsatixTextView editRewardedVipTv;

  private FragmentEditRewardedPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout editRewardedFreeProgress, @NonNull FrameLayout editRewardedFreeRoot,
      @NonNull IxsatixTextView editRewardedFreeTv, @NonNull LinearLayout editRewardedRoot,
      @NonNull IxsatixTextView editRewardedVipTv) {
    this.rootView = rootView;
    this.editRewardedFreeProgress = editRewardedFreeProgress;
    this.editRewardedFreeRoot = editRewardedFreeRoot;
    this.editRewardedFreeTv = editRewardedFreeTv;
    this.editRewardedRoot = editRewardedRoot;
    this.editRewardedVipTv = editRewardedVipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditRewardedPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditRewardedPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_rewarded_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditRewardedPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order progress, free root, free text, then vip text. When several views
      // are absent, only the earliest in this order is reported.
      id = R.id.edit_rewarded_free_progress;
      FrameLayout editRewardedFreeProgress = rootView.findViewById(id);
      if (editRewardedFreeProgress == null) {
        break missingId;
      }

      id = R.id.edit_rewarded_free_root;
      FrameLayout editRewardedFreeRoot = rootView.findViewById(id);
      if (editRewardedFreeRoot == null) {
        break missingId;
      }

      id = R.id.edit_rewarded_free_tv;
      IxsatixTextView editRewardedFreeTv = rootView.findViewById(id);
      if (editRewardedFreeTv == null) {
        break missingId;
      }

      // editRewardedRoot is the root itself, so it needs no id check and cannot trigger the
      // missing-view path. A root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout editRewardedRoot = (LinearLayout) rootView;

      id = R.id.edit_rewarded_vip_tv;
      IxsatixTextView editRewardedVipTv = rootView.findViewById(id);
      if (editRewardedVipTv == null) {
        break missingId;
      }

      // rootView and editRewardedRoot are passed as the same object, which keeps getRoot() and the
      // field identical.
      return new FragmentEditRewardedPreviewBinding((LinearLayout) rootView,
          editRewardedFreeProgress, editRewardedFreeRoot, editRewardedFreeTv, editRewardedRoot,
          editRewardedVipTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
