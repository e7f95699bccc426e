/*
 * Wraps an inflated layout_photo_edit_template view tree and keeps typed references to its
 * children, so callers reach them through fields instead of repeated lookups. Callers either call
 * inflate, which inflates the layout and hands the root to bind, or call bind directly on a tree
 * they already have. Only bind creates instances, through the private constructor. Every field is
 * set once in bind and never changes afterwards, and if any expected child is absent, bind throws
 * instead of returning a partly filled object.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundations.uikit.widget.analytics.AnalyticsRecyclerView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPhotoEditTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnalyticsRecyclerView categoryRv;

  /**
   * Holds the same object as rootView, because bind casts the root itself into this field rather
   * than searching for a child.
   */
  @NonNull
  public final LinearLayout clImageMarkTemplateMenuRoot;

  @NonNull
  public final ImageView errorIv;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final FrameLayout flStore;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final MaterialProgressBar loadingPb;

  @NonNull
  public final AnalyticsRecyclerView templateRv;

  /**
   * Only reached from bind after every lookup has succeeded, so no argument is null here.
   */
  private LayoutPhotoEditTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull AnalyticsRecyclerView categoryRv, @NonNull LinearLayout clImageMarkTemplateMenuRoot,
      @NonNull ImageView errorIv, @NonNull LinearLayout errorLayout, @NonNull TextView errorTv,
      @NonNull FrameLayout flStore, @NonNull LinearLayout loadingLayout,
      @NonNull MaterialProgressBar loadingPb, @NonNull AnalyticsRecyclerView templateRv) {
    this.rootView = rootView;
    this.categoryRv = categoryRv;
    this.clImageMarkTemplateMenuRoot = clImageMarkTemplateMenuRoot;
    this.errorIv = errorIv;
    this.errorLayout = errorLayout;
    this.errorTv = errorTv;
    this.flStore = flStore;
    this.loadingLayout = loadingLayout;
    this.loadingPb = loadingPb;
    this.templateRv = templateRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhotoEditTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhotoEditTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // root from parent without adding it; attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_photo_edit_template, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly; the single-argument inflate passes null and false, so it never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhotoEditTemplateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its resource id in id before searching, so a null result that breaks out
    // of this block leaves id naming the missing view. Lookups run in the order below, so only the
    // first absent view is reported: if errorIv and templateRv are both missing, only errorIv is
    // named.
    missingId: {
      id = R.id.category_rv;
      AnalyticsRecyclerView categoryRv = rootView.findViewById(id);
      if (categoryRv == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout fails here
      // with ClassCastException, not the missing-view exception.
      LinearLayout clImageMarkTemplateMenuRoot = (LinearLayout) rootView;

      id = R.id.errorIv;
      ImageView errorIv = rootView.findViewById(id);
      if (errorIv == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorTv;
      TextView errorTv = rootView.findViewById(id);
      if (errorTv == null) {
        break missingId;
      }

      id = R.id.flStore;
      FrameLayout flStore = rootView.findViewById(id);
      if (flStore == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingPb;
      MaterialProgressBar loadingPb = rootView.findViewById(id);
      if (loadingPb == null) {
        break missingId;
      }

      id = R.id.templateRv;
      AnalyticsRecyclerView templateRv = rootView.findViewById(id);
      if (templateRv == null) {
        break missingId;
      }

      return new LayoutPhotoEditTemplateBinding((LinearLayout) rootView, categoryRv,
          clImageMarkTemplateMenuRoot, errorIv, errorLayout, errorTv, flStore, loadingLayout,
          loadingPb, templateRv);
    }
    // Reached only through a break, turning the last assigned id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
