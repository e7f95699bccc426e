/*
 * Binds the fragment_svg_property_menu_pad layout: a LinearLayout root, also exposed as
 * llSvgPropertyMenuPanel, and one required MarkPadTabLayout. The inflate overloads create the tree
 * and call bind. bind casts the root and checks the single id before building the holder.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.tab.MarkPadTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentSvgPropertyMenuPadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same instance as rootView, assigned from the root cast in bind.
   */
  @NonNull
  public final LinearLayout llSvgPropertyMenuPanel;

  @NonNull
  public final MarkPadTabLayout rlImageMarkPropertyBottomBar;

  private FragmentSvgPropertyMenuPadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSvgPropertyMenuPanel,
      @NonNull MarkPadTabLayout rlImageMarkPropertyBottomBar) {
    this.rootView = rootView;
    this.llSvgPropertyMenuPanel = llSvgPropertyMenuPanel;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvgPropertyMenuPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvgPropertyMenuPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens through addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_svg_property_menu_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvgPropertyMenuPadBinding bind(@NonNull View rootView) {
    // A wrong root type fails here with ClassCastException before the tab bar is looked up.
    LinearLayout llSvgPropertyMenuPanel = (LinearLayout) rootView;

    int id;
    missingId: {
      // This is the only lookup, so the error path below can only ever name
      // rl_image_mark_property_bottom_bar.
      id = R.id.rl_image_mark_property_bottom_bar;
      MarkPadTabLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      return new FragmentSvgPropertyMenuPadBinding((LinearLayout) rootView, llSvgPropertyMenuPanel,
          rlImageMarkPropertyBottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
