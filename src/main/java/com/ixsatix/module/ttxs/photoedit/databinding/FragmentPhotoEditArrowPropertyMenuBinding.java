/*
 * Binds the fragment_photo_edit_arrow_property_menu layout, whose root is a LinearLayout. inflate
 * builds the tree and hands the root to bind. bind takes the root itself as the panel and finds
 * three children by id: a MarkTabLayout, a RecyclerView and a MarkFloatToolbar, plus a second
 * LinearLayout. A missing child raises a NullPointerException naming its resource id. All
 * references are final and set once by the private constructor.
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

import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditArrowPropertyMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because bind assigns it from the root by cast rather than by
   * lookup.
   */
  @NonNull
  public final LinearLayout llPhotoEditArrowPropertyPanel;

  @NonNull
  public final MarkTabLayout rlImageMarkPropertyBottomBar;

  @NonNull
  public final RecyclerView rvPhotoEditArrowPropertyStyle;

  @NonNull
  public final MarkFloatToolbar vPhotoEditArrowPropertyToolBar;

  @NonNull
  public final LinearLayout valueAnimatorLayout;

  /**
   * Reached only from bind, once every looked-up view is known to be non-null.
   */
  private FragmentPhotoEditArrowPropertyMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditArrowPropertyPanel,
      @NonNull MarkTabLayout rlImageMarkPropertyBottomBar,
      @NonNull RecyclerView rvPhotoEditArrowPropertyStyle,
      @NonNull MarkFloatToolbar vPhotoEditArrowPropertyToolBar,
      @NonNull LinearLayout valueAnimatorLayout) {
    this.rootView = rootView;
    this.llPhotoEditArrowPropertyPanel = llPhotoEditArrowPropertyPanel;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
    this.rvPhotoEditArrowPropertyStyle = rvPhotoEditArrowPropertyStyle;
    this.vPhotoEditArrowPropertyToolBar = vPhotoEditArrowPropertyToolBar;
    this.valueAnimatorLayout = valueAnimatorLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditArrowPropertyMenuBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoEditArrowPropertyMenuBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so bind receives the layout root. The manual attach below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_photo_edit_arrow_property_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoEditArrowPropertyMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Casting first means a root that is not a LinearLayout throws ClassCastException before any
      // lookup runs.
      LinearLayout llPhotoEditArrowPropertyPanel = (LinearLayout) rootView;

      // Lookups write id before searching, so a break leaves id on the first missing view. The
      // generic findViewById also casts, so this view must be a MarkTabLayout.
      id = R.id.rl_image_mark_property_bottom_bar;
      MarkTabLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      id = R.id.rv_photo_edit_arrow_property_style;
      RecyclerView rvPhotoEditArrowPropertyStyle = rootView.findViewById(id);
      if (rvPhotoEditArrowPropertyStyle == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_arrow_property_tool_bar;
      MarkFloatToolbar vPhotoEditArrowPropertyToolBar = rootView.findViewById(id);
      if (vPhotoEditArrowPropertyToolBar == null) {
        break missingId;
      }

      // The last check: if it and an earlier view are both absent, only the earlier one is
      // reported.
      id = R.id.value_animator_layout;
      LinearLayout valueAnimatorLayout = rootView.findViewById(id);
      if (valueAnimatorLayout == null) {
        break missingId;
      }

      return new FragmentPhotoEditArrowPropertyMenuBinding((LinearLayout) rootView,
          llPhotoEditArrowPropertyPanel, rlImageMarkPropertyBottomBar, rvPhotoEditArrowPropertyStyle,
          vPhotoEditArrowPropertyToolBar, valueAnimatorLayout);
    }
    // For example, if only v_photo_edit_arrow_property_tool_bar is absent, the message reads
    // Missing required view with ID: <package>:id/v_photo_edit_arrow_property_tool_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
