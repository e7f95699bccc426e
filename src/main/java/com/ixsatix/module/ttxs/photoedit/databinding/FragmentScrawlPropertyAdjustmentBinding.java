/*
 * Binds the fragment_scrawl_property_adjustment layout, whose LinearLayout root also serves as
 * llPhotoEditScrawlPanelRoot. bind casts the root, then looks up three required descendants in
 * order and builds the holder only if all are found; otherwise it throws naming the first missing
 * id. Both inflate overloads end in that same bind.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.ScrawlStyleMenuView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentScrawlPropertyAdjustmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same reference as rootView, so any change made through it also shows through getRoot.
   */
  @NonNull
  public final LinearLayout llPhotoEditScrawlPanelRoot;

  @NonNull
  public final RecyclerView rvScrawlTopMenuStyleColor;

  @NonNull
  public final ScrawlStyleMenuView scrawlTopMenuStyle;

  /**
   * Same type as ibScrawlPropertyBottom in FragmentScrawlNewMenuBinding, but bound from a
   * different id, v_photo_edit_scrawl_property_bottom.
   */
  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditScrawlPropertyBottom;

  private FragmentScrawlPropertyAdjustmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditScrawlPanelRoot,
      @NonNull RecyclerView rvScrawlTopMenuStyleColor,
      @NonNull ScrawlStyleMenuView scrawlTopMenuStyle,
      @NonNull ImageMarkFunctionBarView vPhotoEditScrawlPropertyBottom) {
    this.rootView = rootView;
    this.llPhotoEditScrawlPanelRoot = llPhotoEditScrawlPanelRoot;
    this.rvScrawlTopMenuStyleColor = rvScrawlTopMenuStyleColor;
    this.scrawlTopMenuStyle = scrawlTopMenuStyle;
    this.vPhotoEditScrawlPropertyBottom = vPhotoEditScrawlPropertyBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrawlPropertyAdjustmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScrawlPropertyAdjustmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the layout root is returned. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fragment_scrawl_property_adjustment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScrawlPropertyAdjustmentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      // Cast first, with no lookup. A root of another type throws ClassCastException before any id
      // is checked.
      LinearLayout llPhotoEditScrawlPanelRoot = (LinearLayout) rootView;

      id = R.id.rv_scrawl_top_menu_style_color;
      RecyclerView rvScrawlTopMenuStyleColor = rootView.findViewById(id);
      if (rvScrawlTopMenuStyleColor == null) {
        break missingId;
      }

      // Reached only if rv_scrawl_top_menu_style_color was found. If both it and
      // scrawl_top_menu_style are missing, the error names rv_scrawl_top_menu_style_color.
      id = R.id.scrawl_top_menu_style;
      ScrawlStyleMenuView scrawlTopMenuStyle = rootView.findViewById(id);
      if (scrawlTopMenuStyle == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_scrawl_property_bottom;
      ImageMarkFunctionBarView vPhotoEditScrawlPropertyBottom = rootView.findViewById(id);
      if (vPhotoEditScrawlPropertyBottom == null) {
        break missingId;
      }

      return new FragmentScrawlPropertyAdjustmentBinding((LinearLayout) rootView,
          llPhotoEditScrawlPanelRoot, rvScrawlTopMenuStyleColor, scrawlTopMenuStyle,
          vPhotoEditScrawlPropertyBottom);
    }
    // id here is always the last value assigned before the break, for example
    // R.id.v_photo_edit_scrawl_property_bottom when only the bottom bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
