/*
 * Holds typed references to the views of the activity_main layout: a LinearLayout root and four
 * FrameLayouts with ids tab_app_template, tab_content, tab_home and tab_me. A caller gets an
 * instance from inflate, which builds the layout and then delegates to bind, or from bind on a
 * view tree it already has. bind looks each child up by id in a fixed order and throws as soon as
 * one is missing, so a returned binding has every field non-null.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout tabAppTemplate;

  @NonNull
  public final FrameLayout tabContent;

  @NonNull
  public final FrameLayout tabHome;

  @NonNull
  public final FrameLayout tabMe;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout tabAppTemplate, @NonNull FrameLayout tabContent,
      @NonNull FrameLayout tabHome, @NonNull FrameLayout tabMe) {
    this.rootView = rootView;
    this.tabAppTemplate = tabAppTemplate;
    this.tabContent = tabContent;
    this.tabHome = tabHome;
    this.tabMe = tabMe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attachToRoot false, so the root takes layout params
   * from the parent without being added to it; it is added here only when asked. Calling with
   * attachToParent true and a null parent fails at addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tab_app_template;
      FrameLayout tabAppTemplate = rootView.findViewById(id);
      if (tabAppTemplate == null) {
        break missingId;
      }

      id = R.id.tab_content;
      FrameLayout tabContent = rootView.findViewById(id);
      if (tabContent == null) {
        break missingId;
      }

      id = R.id.tab_home;
      FrameLayout tabHome = rootView.findViewById(id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tab_me;
      FrameLayout tabMe = rootView.findViewById(id);
      if (tabMe == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view exception.
      return new ActivityMainBinding((LinearLayout) rootView, tabAppTemplate, tabContent, tabHome,
          tabMe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
