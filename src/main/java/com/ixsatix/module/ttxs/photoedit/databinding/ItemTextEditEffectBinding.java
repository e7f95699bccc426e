/*
 * Gives typed access to the item_text_edit_effect views for whoever inflates or binds that layout.
 * inflate hands the new tree to bind, which looks up iv_icon, then takes the root as rlRoot, then
 * looks up tv_title, and either constructs the binding or throws with the resource name of the
 * first id not found.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Binding for item_text_edit_effect. rlRoot is the root RelativeLayout itself, alongside a
 * IxsatixImageView iv_icon and a TextView tv_title.
 */
public final class ItemTextEditEffectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IxsatixImageView ivIcon;

  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvTitle;

  /**
   * bind passes the same object for rootView and rlRoot, so a change made through one is seen
   * through the other.
   */
  private ItemTextEditEffectBinding(@NonNull RelativeLayout rootView,
      @NonNull IxsatixImageView ivIcon, @NonNull RelativeLayout rlRoot,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.rlRoot = rlRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextEditEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextEditEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_edit_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextEditEffectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_icon;
      IxsatixImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The cast sits between the two lookups but does not touch id, so a missing tv_title is
      // still reported under its own name; a root other than RelativeLayout throws
      // ClassCastException here, before tv_title is searched.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemTextEditEffectBinding((RelativeLayout) rootView, ivIcon, rlRoot, tvTitle);
    }
    // Example: if iv_icon is present and tv_title is absent, id was last set to R.id.tv_title, so
    // the exception reports that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
