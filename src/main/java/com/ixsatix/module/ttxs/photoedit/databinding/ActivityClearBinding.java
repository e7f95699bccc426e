/*
 * Binds the activity_clear layout to typed fields, so callers reach its RelativeLayout root and
 * twelve child views without lookups of their own. A caller gets an instance from inflate, which
 * inflates the layout and passes the new root to bind, or from bind on a tree it already has. bind
 * finds each required view by id in a fixed order and throws as soon as one is missing, so every
 * field of a returned binding is set. The root must be a RelativeLayout, because bind casts it.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.foundations.uikit.widget.CircleIndicatorView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.nortavel.helper.widget.matting.MatImageView;

public final class ActivityClearBinding implements ViewBinding {
  /**
   * Root of the tree, the same object bind received; read only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final ViewPager guideViewpager;

  @NonNull
  public final CircleIndicatorView indicator;

  @NonNull
  public final ImageView ivCleargroundingClose;

  @NonNull
  public final ImageView ivCleargroundingHelp;

  @NonNull
  public final ImageView ivCleargroundingRepal;

  @NonNull
  public final ImageView ivGuideClose;

  @NonNull
  public final RelativeLayout layoutGuide;

  @NonNull
  public final MatImageView mattingView;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvCleargroundingSave;

  @NonNull
  public final TextView tvSaveWater;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityClearBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottomBar,
      @NonNull ViewPager guideViewpager, @NonNull CircleIndicatorView indicator,
      @NonNull ImageView ivCleargroundingClose, @NonNull ImageView ivCleargroundingHelp,
      @NonNull ImageView ivCleargroundingRepal, @NonNull ImageView ivGuideClose,
      @NonNull RelativeLayout layoutGuide, @NonNull MatImageView mattingView,
      @NonNull RelativeLayout topBar, @NonNull TextView tvCleargroundingSave,
      @NonNull TextView tvSaveWater) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.guideViewpager = guideViewpager;
    this.indicator = indicator;
    this.ivCleargroundingClose = ivCleargroundingClose;
    this.ivCleargroundingHelp = ivCleargroundingHelp;
    this.ivCleargroundingRepal = ivCleargroundingRepal;
    this.ivGuideClose = ivGuideClose;
    this.layoutGuide = layoutGuide;
    this.mattingView = mattingView;
    this.topBar = topBar;
    this.tvCleargroundingSave = tvCleargroundingSave;
    this.tvSaveWater = tvSaveWater;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached; the
   * caller adds it.
   */
  @NonNull
  public static ActivityClearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params, while attaching stays under
    // attachToParent.
    View root = inflater.inflate(R.layout.activity_clear, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClearBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before findViewById, which searches the root and its descendants, so a
    // break leaves id on the view that was absent; e.g. if bottom_bar is found but guide_viewpager
    // is not, id holds R.id.guide_viewpager at the throw.
    missingId: {
      id = R.id.bottom_bar;
      RelativeLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.guide_viewpager;
      ViewPager guideViewpager = rootView.findViewById(id);
      if (guideViewpager == null) {
        break missingId;
      }

      id = R.id.indicator;
      CircleIndicatorView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_cleargrounding_close;
      ImageView ivCleargroundingClose = rootView.findViewById(id);
      if (ivCleargroundingClose == null) {
        break missingId;
      }

      id = R.id.iv_cleargrounding_help;
      ImageView ivCleargroundingHelp = rootView.findViewById(id);
      if (ivCleargroundingHelp == null) {
        break missingId;
      }

      id = R.id.iv_cleargrounding_repal;
      ImageView ivCleargroundingRepal = rootView.findViewById(id);
      if (ivCleargroundingRepal == null) {
        break missingId;
      }

      id = R.id.iv_guide_close;
      ImageView ivGuideClose = rootView.findViewById(id);
      if (ivGuideClose == null) {
        break missingId;
      }

      id = R.id.layout_guide;
      RelativeLayout layoutGuide = rootView.findViewById(id);
      if (layoutGuide == null) {
        break missingId;
      }

      id = R.id.mattingView;
      MatImageView mattingView = rootView.findViewById(id);
      if (mattingView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_cleargrounding_save;
      TextView tvCleargroundingSave = rootView.findViewById(id);
      if (tvCleargroundingSave == null) {
        break missingId;
      }

      id = R.id.tv_saveWater;
      TextView tvSaveWater = rootView.findViewById(id);
      if (tvSaveWater == null) {
        break missingId;
      }

      // Reached only when all twelve lookups return non-null; the cast throws ClassCastException
      // if the layout root is not a RelativeLayout.
      return new ActivityClearBinding((RelativeLayout) rootView, bottomBar, guideViewpager,
          indicator, ivCleargroundingClose, ivCleargroundingHelp, ivCleargroundingRepal,
          ivGuideClose, layoutGuide, mattingView, topBar, tvCleargroundingSave, tvSaveWater);
    }
    // Reachable only through a break, since the success path returns inside the block;
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
