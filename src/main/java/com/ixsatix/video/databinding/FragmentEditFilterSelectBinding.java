/*
 * Binds the fragment_edit_filter_select layout: a LinearLayout root holding a tab indicator with a
 * ViewPager, an intensity SeekBar row with its value text, loading and error views with a retry
 * button, and apply-all, confirm and contrast controls. Either inflate overload builds the tree
 * and passes its root to bind. Bind looks up twelve children by ID and returns them as public
 * final fields. The binding sets no listeners or state and only holds references.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator;
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;

public final class FragmentEditFilterSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView applyAllButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final ImageView contrastButton;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final LinearLayout intensityLayout;

  @NonNull
  public final SeekBar intensitySeekBar;

  @NonNull
  public final TextView intensityValue;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final StateRadiusButton retryButton;

  @NonNull
  public final MagicIndicator tabView;

  @NonNull
  public final ViewPager viewPager;

  private FragmentEditFilterSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView applyAllButton, @NonNull ImageView confirmButton,
      @NonNull ImageView contrastButton, @NonNull LinearLayout errorView,
      @NonNull LinearLayout intensityLayout, @NonNull SeekBar intensitySeekBar,
      @NonNull TextView intensityValue, @NonNull LinearLayout loadingView,
      @NonNull ConstraintLayout panelView, @NonNull StateRadiusButton retryButton,
      @NonNull MagicIndicator tabView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.applyAllButton = applyAllButton;
    this.confirmButton = confirmButton;
    this.contrastButton = contrastButton;
    this.errorView = errorView;
    this.intensityLayout = intensityLayout;
    this.intensitySeekBar = intensitySeekBar;
    this.intensityValue = intensityValue;
    this.loadingView = loadingView;
    this.panelView = panelView;
    this.retryButton = retryButton;
    this.tabView = tabView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditFilterSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditFilterSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than the parent,
    // and bind needs that root; a non-null parent then only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_edit_filter_select, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditFilterSelectBinding bind(@NonNull View rootView) {
    // Any missing child view ends in an exception naming its resource ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed; only a complete set of views reaches the return inside.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the message names the
      // first one. For example, with confirmButton and viewPager both absent, the search stops at
      // confirmButton.
      id = R.id.applyAllButton;
      TextView applyAllButton = rootView.findViewById(id);
      if (applyAllButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.contrastButton;
      ImageView contrastButton = rootView.findViewById(id);
      if (contrastButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.intensityLayout;
      LinearLayout intensityLayout = rootView.findViewById(id);
      if (intensityLayout == null) {
        break missingId;
      }

      id = R.id.intensitySeekBar;
      SeekBar intensitySeekBar = rootView.findViewById(id);
      if (intensitySeekBar == null) {
        break missingId;
      }

      id = R.id.intensityValue;
      TextView intensityValue = rootView.findViewById(id);
      if (intensityValue == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      StateRadiusButton retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.tabView;
      MagicIndicator tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose top view is not a LinearLayout fails
      // here with ClassCastException after all lookups have succeeded.
      return new FragmentEditFilterSelectBinding((LinearLayout) rootView, applyAllButton,
          confirmButton, contrastButton, errorView, intensityLayout, intensitySeekBar,
          intensityValue, loadingView, panelView, retryButton, tabView, viewPager);
    }
    // This line is reached only through a break, so id is always assigned here; getResourceName
    // turns it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
