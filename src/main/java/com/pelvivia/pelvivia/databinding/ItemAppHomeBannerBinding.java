/*
 * Binds the item_app_home_banner layout, whose ConstraintLayout root holds a title text view and a
 * ViewPager. inflate builds the tree and hands it to bind. bind looks for tv_title, then
 * view_pager, and throws on the first one missing, so an instance always has both fields set.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemAppHomeBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixTextView tvTitle;

  @NonNull
  public final ViewPager viewPager;

  private ItemAppHomeBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixTextView tvTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppHomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppHomeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off here and the root is added by hand, so bind always receives the layout's root
    // rather than the parent.
    View root = inflater.inflate(R.layout.item_app_home_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppHomeBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ItemAppHomeBannerBinding((ConstraintLayout) rootView, tvTitle, viewPager);
    }
    // Reached only by a break, while id still holds the missing view's ID. For example, a layout
    // without view_pager yields a message naming view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
