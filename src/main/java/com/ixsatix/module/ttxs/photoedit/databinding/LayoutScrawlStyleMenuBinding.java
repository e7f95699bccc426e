/*
 * Binds layout_scrawl_style_menu, a LinearLayout holding a type tab indicator, a size seek view
 * and a style pager, to typed fields. inflate produces the tree and hands it to bind, which
 * resolves the three children in a fixed order and builds the binding through the private
 * constructor. If a child is missing, bind throws and names the first one it could not find. Every
 * child here is found by id, while the root is only cast.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceScrollViewPager;
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.ScrawlProgressSeekView;
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.TypeTabIndicatorView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutScrawlStyleMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TypeTabIndicatorView indicatorContainer;

  @NonNull
  public final ScrawlProgressSeekView progressSize;

  @NonNull
  public final ImageMarkResourceScrollViewPager viewpagerStyle;

  private LayoutScrawlStyleMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TypeTabIndicatorView indicatorContainer,
      @NonNull ScrawlProgressSeekView progressSize,
      @NonNull ImageMarkResourceScrollViewPager viewpagerStyle) {
    this.rootView = rootView;
    this.indicatorContainer = indicatorContainer;
    this.progressSize = progressSize;
    this.viewpagerStyle = viewpagerStyle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScrawlStyleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScrawlStyleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent only supplies layout parameters, and the root is
    // added to it below only when asked.
    View root = inflater.inflate(R.layout.layout_scrawl_style_menu, parent, false);
    if (attachToParent) {
      // parent must not be null at this point, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScrawlStyleMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is rewritten before each findViewById, leaving the block by break keeps the id of
    // the failed lookup. For example, with progress_size absent, id equals R.id.progress_size and
    // viewpager_style is never searched.
    missingId: {
      id = R.id.indicator_container;
      TypeTabIndicatorView indicatorContainer = rootView.findViewById(id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.progress_size;
      ScrawlProgressSeekView progressSize = rootView.findViewById(id);
      if (progressSize == null) {
        break missingId;
      }

      id = R.id.viewpager_style;
      ImageMarkResourceScrollViewPager viewpagerStyle = rootView.findViewById(id);
      if (viewpagerStyle == null) {
        break missingId;
      }

      // Every child is non-null here; only the root cast can still fail, if the root is not a
      // LinearLayout.
      return new LayoutScrawlStyleMenuBinding((LinearLayout) rootView, indicatorContainer,
          progressSize, viewpagerStyle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
