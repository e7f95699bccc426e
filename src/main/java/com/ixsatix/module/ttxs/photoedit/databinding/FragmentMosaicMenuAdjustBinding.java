/*
 * Wraps the fragment_mosaic_menu_adjust layout. inflate builds the view tree and passes its root
 * to bind, which finds the two required children and keeps them, with the LinearLayout root, in
 * final fields. The binding holds only these references and has no other state.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ShadowCircleImageView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentMosaicMenuAdjustBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBottomAdjust;

  @NonNull
  public final ShadowCircleImageView ivAdjustCurStyle;

  /**
   * Private, so instances come only from bind, and bind has already null-checked every argument.
   */
  private FragmentMosaicMenuAdjustBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBottomAdjust, @NonNull ShadowCircleImageView ivAdjustCurStyle) {
    this.rootView = rootView;
    this.flBottomAdjust = flBottomAdjust;
    this.ivAdjustCurStyle = ivAdjustCurStyle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMosaicMenuAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes have no container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMosaicMenuAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false, so bind always gets the layout's own root
    // while the parent still supplies layout params. Attaching is then done by hand, so passing
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mosaic_menu_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMosaicMenuAdjustBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so after a break id names the absent view. For
    // example, if only ivAdjustCurStyle is missing, the message ends in
    // <package>:id/ivAdjustCurStyle.
    missingId: {
      id = R.id.flBottomAdjust;
      FrameLayout flBottomAdjust = rootView.findViewById(id);
      if (flBottomAdjust == null) {
        break missingId;
      }

      id = R.id.ivAdjustCurStyle;
      ShadowCircleImageView ivAdjustCurStyle = rootView.findViewById(id);
      if (ivAdjustCurStyle == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here.
      return new FragmentMosaicMenuAdjustBinding((LinearLayout) rootView, flBottomAdjust,
          ivAdjustCurStyle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
