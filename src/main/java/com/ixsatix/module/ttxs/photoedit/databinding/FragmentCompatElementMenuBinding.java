/*
 * Binds the fragment_compat_element_menu layout: a LinearLayout root, also exposed as
 * llImageEditElementMenuRootView, and one PhonePropertyLayout bottom bar. inflate builds the tree
 * and passes it to bind. bind needs only one lookup, so it either returns the holder or throws
 * naming v_image_edit_element_menu_bottom_bar.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentCompatElementMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind gets it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout llImageEditElementMenuRootView;

  @NonNull
  public final PhonePropertyLayout vImageEditElementMenuBottomBar;

  private FragmentCompatElementMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llImageEditElementMenuRootView,
      @NonNull PhonePropertyLayout vImageEditElementMenuBottomBar) {
    this.rootView = rootView;
    this.llImageEditElementMenuRootView = llImageEditElementMenuRootView;
    this.vImageEditElementMenuBottomBar = vImageEditElementMenuBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompatElementMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompatElementMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done by hand when requested and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_compat_element_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompatElementMenuBinding bind(@NonNull View rootView) {
    // This cast runs first, so a root of another type throws ClassCastException before the bottom
    // bar lookup.
    LinearLayout llImageEditElementMenuRootView = (LinearLayout) rootView;

    int id;
    missingId: {
      // With a single required child, the labeled block exits to the throw only when this lookup
      // returns null.
      id = R.id.v_image_edit_element_menu_bottom_bar;
      PhonePropertyLayout vImageEditElementMenuBottomBar = rootView.findViewById(id);
      if (vImageEditElementMenuBottomBar == null) {
        break missingId;
      }

      return new FragmentCompatElementMenuBinding((LinearLayout) rootView,
          llImageEditElementMenuRootView, vImageEditElementMenuBottomBar);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
