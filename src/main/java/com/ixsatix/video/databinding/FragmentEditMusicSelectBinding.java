/*
 * Binds the fragment_edit_music_select layout, exposing its error and loading containers, retry
 * button, tab indicator and pager as typed fields. inflate creates the tree and defers to bind,
 * which looks each child up in order and aborts with a NullPointerException naming the first
 * absent ID. The panel field is the root ConstraintLayout itself, so panelView and getRoot return
 * the same object.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator;
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;

public final class FragmentEditMusicSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout errorView;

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

  /**
   * Only bind calls this, so every field arrives already checked as non-null.
   */
  private FragmentEditMusicSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout errorView, @NonNull LinearLayout loadingView,
      @NonNull ConstraintLayout panelView, @NonNull StateRadiusButton retryButton,
      @NonNull MagicIndicator tabView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.panelView = panelView;
    this.retryButton = retryButton;
    this.tabView = tabView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditMusicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditMusicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; when attachToParent is true it is added to the
    // parent afterwards, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_edit_music_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMusicSelectBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.errorView;
      LinearLayout errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      // The root itself serves as the panel, so there is no lookup or null check and id is not
      // reassigned; the next step sets retryButton's ID before searching, so a later failure still
      // names the right view.
      ConstraintLayout panelView = (ConstraintLayout) rootView;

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

      // Both casts of rootView require a ConstraintLayout root; another root type throws
      // ClassCastException.
      return new FragmentEditMusicSelectBinding((ConstraintLayout) rootView, errorView, loadingView,
          panelView, retryButton, tabView, viewPager);
    }
    // getResourceName turns the last stored ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
