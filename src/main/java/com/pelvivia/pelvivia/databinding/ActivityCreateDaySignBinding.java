/*
 * View binding for a layout whose root is itself a ViewPager2. Both inflate overloads inflate that
 * layout and pass the root to bind, which checks it and wraps it.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvivia.pelvivia.R;

public final class ActivityCreateDaySignBinding implements ViewBinding {
  @NonNull
  private final ViewPager2 rootView;

  /**
   * This is the same object as rootView, because bind passes the root view in for both fields.
   */
  @NonNull
  public final ViewPager2 vp;

  private ActivityCreateDaySignBinding(@NonNull ViewPager2 rootView, @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ViewPager2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateDaySignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateDaySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent so layout params can be resolved, but never attaches there. Attaching
    // happens only in the next step.
    View root = inflater.inflate(R.layout.activity_create_day_sign, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateDaySignBinding bind(@NonNull View rootView) {
    // Checks for null explicitly, so a null root fails with the message "rootView" instead of
    // later in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    
    // No child lookup is done here. A root that is not a ViewPager2 throws ClassCastException.
    ViewPager2 vp = (ViewPager2) rootView;

    return new ActivityCreateDaySignBinding((ViewPager2) rootView, vp);
  }
}
