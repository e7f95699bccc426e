/*
 * Binds the pro-screen layout to typed fields. Its relative-layout root holds a status bar view,
 * an included menu bar and a frame container. bind finds each child by id in order and hands the
 * menu bar view to CommonMenuBarBinding.bind, so callers reach the menu bar's contents through a
 * nested binding. A missing child ends in a NullPointerException that names its id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.uikit.widget.StatusBarView;

public final class FragmentProBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  /**
   * The frame that the screen's content is placed into.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * A nested binding rather than a view. Its root is the view with id menu_bar found in this
   * layout.
   */
  @NonNull
  public final CommonMenuBarBinding menuBar;

  @NonNull
  public final StatusBarView statusBarView;

  private FragmentProBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull CommonMenuBarBinding menuBar, @NonNull StatusBarView statusBarView) {
    this.rootView = rootView;
    this.container = container;
    this.menuBar = menuBar;
    this.statusBarView = statusBarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.menu_bar;
      View menuBar = rootView.findViewById(id);
      if (menuBar == null) {
        break missingId;
      }
      // Runs before status_bar_view is looked up, so anything the nested bind throws surfaces
      // before this layout's last check.
      CommonMenuBarBinding binding_menuBar = CommonMenuBarBinding.bind(menuBar);

      id = R.id.status_bar_view;
      StatusBarView statusBarView = rootView.findViewById(id);
      if (statusBarView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout. A different top element throws a ClassCastException
      // here instead of the missing-view exception.
      return new FragmentProBinding((RelativeLayout) rootView, container, binding_menuBar,
          statusBarView);
    }
    // id still holds whichever of container, menu_bar or status_bar_view was tried last, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
