/*
 * Collects the thirteen views of the fragment_topic_details layout into one holder with its
 * FrameLayout root: a ConstraintLayout, an AppCompatImageView, a LinearLayout, a
 * FocoLoadingStatusView, four AppCompatTextViews, a MagicIndicator, three views typed only as
 * View, and a ViewPager. inflate produces the tree and passes it to bind. bind finds each id in
 * turn and either returns the filled holder or throws a NullPointerException that names the first
 * id not found.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator;

public final class FragmentTopicDetailsBinding implements ViewBinding {
  /**
   * Kept private. getRoot returns it with the FrameLayout type that bind's cast assigns.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is set once by the private constructor and holds a view bind already
   * checked for null.
   */
  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final AppCompatTextView tvAll;

  @NonNull
  public final AppCompatTextView tvNew;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTop;

  @NonNull
  public final MagicIndicator txtMagicIndicator;

  /**
   * Typed as plain View, so bind accepts a view of any class under v_all_dots; the same holds for
   * vNewDots and vTopDots.
   */
  @NonNull
  public final View vAllDots;

  @NonNull
  public final View vNewDots;

  @NonNull
  public final View vTopDots;

  @NonNull
  public final ViewPager vpTopic;

  /**
   * Only bind calls this constructor, after each lookup returned non-null.
   */
  private FragmentTopicDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clToolbar, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayout llContent, @NonNull FocoLoadingStatusView loadingStatusView,
      @NonNull AppCompatTextView tvAll, @NonNull AppCompatTextView tvNew,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvTop,
      @NonNull MagicIndicator txtMagicIndicator, @NonNull View vAllDots, @NonNull View vNewDots,
      @NonNull View vTopDots, @NonNull ViewPager vpTopic) {
    this.rootView = rootView;
    this.clToolbar = clToolbar;
    this.ivClose = ivClose;
    this.llContent = llContent;
    this.loadingStatusView = loadingStatusView;
    this.tvAll = tvAll;
    this.tvNew = tvNew;
    this.tvTitle = tvTitle;
    this.tvTop = tvTop;
    this.txtMagicIndicator = txtMagicIndicator;
    this.vAllDots = vAllDots;
    this.vNewDots = vNewDots;
    this.vTopDots = vTopDots;
    this.vpTopic = vpTopic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets inflation use the parent's layout params
    // while still returning the layout's own top view.
    View root = inflater.inflate(R.layout.fragment_topic_details, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicDetailsBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Lookups follow the listed order. If tv_new and vp_topic are both missing, id is R.id.tv_new
    // at the break and the message names only that view.
    missingId: {
      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = rootView.findViewById(id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      // The same name lookup as in other layouts; it only has to resolve inside this root's tree.
      id = R.id.loading_status_view;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.tv_all;
      AppCompatTextView tvAll = rootView.findViewById(id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_new;
      AppCompatTextView tvNew = rootView.findViewById(id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_top;
      AppCompatTextView tvTop = rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      id = R.id.txt_magic_indicator;
      MagicIndicator txtMagicIndicator = rootView.findViewById(id);
      if (txtMagicIndicator == null) {
        break missingId;
      }

      id = R.id.v_all_dots;
      View vAllDots = rootView.findViewById(id);
      if (vAllDots == null) {
        break missingId;
      }

      id = R.id.v_new_dots;
      View vNewDots = rootView.findViewById(id);
      if (vNewDots == null) {
        break missingId;
      }

      id = R.id.v_top_dots;
      View vTopDots = rootView.findViewById(id);
      if (vTopDots == null) {
        break missingId;
      }

      id = R.id.vp_topic;
      ViewPager vpTopic = rootView.findViewById(id);
      if (vpTopic == null) {
        break missingId;
      }

      // Reached only after all thirteen checks. The cast fails with ClassCastException if the root
      // is not a FrameLayout.
      return new FragmentTopicDetailsBinding((FrameLayout) rootView, clToolbar, ivClose, llContent,
          loadingStatusView, tvAll, tvNew, tvTitle, tvTop, txtMagicIndicator, vAllDots, vNewDots,
          vTopDots, vpTopic);
    }
    // The resource name gives the full package:type/entry form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
