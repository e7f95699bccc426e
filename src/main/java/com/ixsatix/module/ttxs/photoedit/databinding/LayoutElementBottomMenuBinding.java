/*
 * Binds the layout_element_bottom_menu layout, whose FrameLayout root holds two ImageViews and two
 * TextImageButtons. inflate builds the view tree and forwards it to bind. bind looks up the four
 * children in a fixed order, stopping at the first one missing. Only when all four are found does
 * it cast the root and build the binding. The root is reachable only through getRoot, not as a
 * public field.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.TextImageButton;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutElementBottomMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivElementBottomMenuLeft;

  @NonNull
  public final ImageView ivElementBottomMenuRight;

  @NonNull
  public final TextImageButton tvElementBottomMenuTab1;

  @NonNull
  public final TextImageButton tvElementBottomMenuTab2;

  private LayoutElementBottomMenuBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivElementBottomMenuLeft, @NonNull ImageView ivElementBottomMenuRight,
      @NonNull TextImageButton tvElementBottomMenuTab1,
      @NonNull TextImageButton tvElementBottomMenuTab2) {
    this.rootView = rootView;
    this.ivElementBottomMenuLeft = ivElementBottomMenuLeft;
    this.ivElementBottomMenuRight = ivElementBottomMenuRight;
    this.tvElementBottomMenuTab1 = tvElementBottomMenuTab1;
    this.tvElementBottomMenuTab2 = tvElementBottomMenuTab2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutElementBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root view comes back from the inflater because it is not attached there. It is added to
   * parent afterwards only when attachToParent is true, which requires a non-null parent. When
   * parent is null, as in the one-argument overload, no parent layout params are applied to the
   * root.
   */
  @NonNull
  public static LayoutElementBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_element_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutElementBottomMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run left image, right image, tab1, then tab2, and id is updated before each check.
    // For example, with tab2 missing, three lookups succeed and the exception names
    // tv_elementBottomMenu_tab2. findViewById also matches the root itself if it carries the ID.
    missingId: {
      id = R.id.iv_elementBottomMenu_left;
      ImageView ivElementBottomMenuLeft = rootView.findViewById(id);
      if (ivElementBottomMenuLeft == null) {
        break missingId;
      }

      id = R.id.iv_elementBottomMenu_right;
      ImageView ivElementBottomMenuRight = rootView.findViewById(id);
      if (ivElementBottomMenuRight == null) {
        break missingId;
      }

      id = R.id.tv_elementBottomMenu_tab1;
      TextImageButton tvElementBottomMenuTab1 = rootView.findViewById(id);
      if (tvElementBottomMenuTab1 == null) {
        break missingId;
      }

      id = R.id.tv_elementBottomMenu_tab2;
      TextImageButton tvElementBottomMenuTab2 = rootView.findViewById(id);
      if (tvElementBottomMenuTab2 == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after every child is found. A root of another type that
      // contains all four children therefore fails here with ClassCastException, not with the
      // missing-view exception.
      return new LayoutElementBottomMenuBinding((FrameLayout) rootView, ivElementBottomMenuLeft,
          ivElementBottomMenuRight, tvElementBottomMenuTab1, tvElementBottomMenuTab2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
