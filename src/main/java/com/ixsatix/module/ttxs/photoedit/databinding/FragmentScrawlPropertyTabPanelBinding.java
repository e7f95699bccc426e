/*
 * Binds the fragment_scrawl_property_tab_panel layout: a RelativeLayout root with one required
 * PhonePropertyLayout, mtl_property_panel_tab_layout. inflate builds the tree and passes it to
 * bind, which returns the holder or throws naming that id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentScrawlPropertyTabPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once by the constructor and never null once bind has returned.
   */
  @NonNull
  public final PhonePropertyLayout mtlPropertyPanelTabLayout;

  private FragmentScrawlPropertyTabPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull PhonePropertyLayout mtlPropertyPanelTabLayout) {
    this.rootView = rootView;
    this.mtlPropertyPanelTabLayout = mtlPropertyPanelTabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrawlPropertyTabPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScrawlPropertyTabPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root. addView is then done
    // by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_scrawl_property_tab_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScrawlPropertyTabPanelBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // There is a single lookup, so a thrown error always names this id, with a message ending in
    // ":id/mtl_property_panel_tab_layout".
    missingId: {
      id = R.id.mtl_property_panel_tab_layout;
      PhonePropertyLayout mtlPropertyPanelTabLayout = rootView.findViewById(id);
      if (mtlPropertyPanelTabLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a RelativeLayout.
      return new FragmentScrawlPropertyTabPanelBinding((RelativeLayout) rootView,
          mtlPropertyPanelTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
