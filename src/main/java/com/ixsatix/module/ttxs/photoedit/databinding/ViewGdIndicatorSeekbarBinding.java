/*
 * Binds the views of view_gd_indicator_seekbar: bind() looks up each child by ID and throws if one
 * is missing, and the inflate overloads inflate the layout and then pass its root to bind().
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * A view binding class for the layout {@code view_gd_indicator_seekbar.xml}.
 */
public final class ViewGdIndicatorSeekbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnSwitch;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final IndicatorSeekBar sbSeekbar;

  @NonNull
  public final TextView tvTitle;

  private ViewGdIndicatorSeekbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnSwitch, @NonNull LinearLayout llRoot,
      @NonNull IndicatorSeekBar sbSeekbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSwitch = btnSwitch;
    this.llRoot = llRoot;
    this.sbSeekbar = sbSeekbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGdIndicatorSeekbarBinding bind(@NonNull View view) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // resource, so one throw at the end reports whichever view was absent.
    missingId: {
      id = R.id.btn_switch;
      ImageView btnSwitch = view.findViewById(id);
      if (btnSwitch == null) {
        break missingId;
      }

      // The root view itself is the llRoot view, so it is cast rather than looked up, and a root
      // that is not a LinearLayout fails with ClassCastException.
      LinearLayout llRoot = (LinearLayout) view;

      id = R.id.sb_seekbar;
      IndicatorSeekBar sbSeekbar = view.findViewById(id);
      if (sbSeekbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = view.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewGdIndicatorSeekbarBinding((LinearLayout) view, btnSwitch, llRoot, sbSeekbar,
          tvTitle);
    }
    // The ID is turned into its resource name so the exception says which child is missing, not
    // just a number.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewGdIndicatorSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGdIndicatorSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand. So a true attachToParent
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.view_gd_indicator_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
