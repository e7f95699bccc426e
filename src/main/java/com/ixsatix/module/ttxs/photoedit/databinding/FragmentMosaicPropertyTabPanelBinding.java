/*
 * Binds the mosaic property tab panel layout, whose only required child is a PhonePropertyLayout
 * under a RelativeLayout root. Both inflate overloads build the tree from
 * fragment_mosaic_property_tab_panel and always route it through bind, so a returned instance
 * always holds a non-null tab layout.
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

public final class FragmentMosaicPropertyTabPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhonePropertyLayout mtlPropertyPanelTabLayout;

  private FragmentMosaicPropertyTabPanelBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentMosaicPropertyTabPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to the parent only when asked; a null parent
   * with attachToParent true fails at addView.
   */
  @NonNull
  public static FragmentMosaicPropertyTabPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mosaic_property_tab_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only mtl_property_panel_tab_layout is checked. If the root is not a RelativeLayout, the cast
   * throws ClassCastException after the lookup has already succeeded.
   */
  @NonNull
  public static FragmentMosaicPropertyTabPanelBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.mtl_property_panel_tab_layout;
      PhonePropertyLayout mtlPropertyPanelTabLayout = rootView.findViewById(id);
      if (mtlPropertyPanelTabLayout == null) {
        break missingId;
      }

      return new FragmentMosaicPropertyTabPanelBinding((RelativeLayout) rootView,
          mtlPropertyPanelTabLayout);
    }
    // Maps the id of the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
