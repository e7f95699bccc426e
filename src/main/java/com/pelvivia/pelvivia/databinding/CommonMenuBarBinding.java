/*
 * Binds the common menu bar layout: a RelativeLayout root holding left and right menu icons and a
 * single-purchased marker view. bind resolves the icons and the marker by id and reuses the root
 * itself as vgMenuBar, so getRoot and vgMenuBar return the same object.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class CommonMenuBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMenuLeft;

  @NonNull
  public final ImageView ivMenuRight;

  @NonNull
  public final RelativeLayout vgMenuBar;

  @NonNull
  public final View viewSinglePurchased;

  private CommonMenuBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMenuLeft,
      @NonNull ImageView ivMenuRight, @NonNull RelativeLayout vgMenuBar,
      @NonNull View viewSinglePurchased) {
    this.rootView = rootView;
    this.ivMenuLeft = ivMenuLeft;
    this.ivMenuRight = ivMenuRight;
    this.vgMenuBar = vgMenuBar;
    this.viewSinglePurchased = viewSinglePurchased;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding afterwards keeps the returned view as the menu
    // bar root, which bind casts to RelativeLayout.
    View root = inflater.inflate(R.layout.common_menu_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonMenuBarBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv_menu_left;
      ImageView ivMenuLeft = rootView.findViewById(id);
      if (ivMenuLeft == null) {
        break missingId;
      }

      id = R.id.iv_menu_right;
      ImageView ivMenuRight = rootView.findViewById(id);
      if (ivMenuRight == null) {
        break missingId;
      }

      // No lookup here, because the root view is the menu bar, so this step cannot report a
      // missing view. A root that is not a RelativeLayout throws ClassCastException instead of the
      // missing-view error.
      RelativeLayout vgMenuBar = (RelativeLayout) rootView;

      // The marker is checked after the cast, so a missing view_single_purchased is reported only
      // when both icons were found.
      id = R.id.view_single_purchased;
      View viewSinglePurchased = rootView.findViewById(id);
      if (viewSinglePurchased == null) {
        break missingId;
      }

      return new CommonMenuBarBinding((RelativeLayout) rootView, ivMenuLeft, ivMenuRight, vgMenuBar,
          viewSinglePurchased);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
