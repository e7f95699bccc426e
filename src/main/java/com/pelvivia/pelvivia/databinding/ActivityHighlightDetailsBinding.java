/*
 * Maps the activity_highlight_details layout onto typed final fields: two BlurViews, a content
 * FrameLayout, a close icon, a title row, a loading status view, a RecyclerView and two text
 * views. inflate creates the tree and passes it to bind. bind finds each view by id and builds the
 * holder only if none is missing; otherwise it throws with the missing id's name. llRoot is not
 * looked up; it is the root view itself under a public name.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

import eightbitlab.com.blurview.BlurView;

public final class ActivityHighlightDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * blurTitle and blurView share a type, so only their ids keep them apart; bind would not notice
   * if the layout swapped them.
   */
  @NonNull
  public final BlurView blurTitle;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivClose;

  /**
   * The same object as the private root returned by getRoot, exposed under the root's id name.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final FocoLoadingStatusView mLoadingStatusView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvPreview;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ActivityHighlightDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull BlurView blurTitle, @NonNull BlurView blurView, @NonNull FrameLayout flContent,
      @NonNull ImageView ivClose, @NonNull LinearLayout llRoot, @NonNull LinearLayout llTitle,
      @NonNull FocoLoadingStatusView mLoadingStatusView, @NonNull RecyclerView rvContent,
      @NonNull IxsatixTextView tvPreview, @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.blurTitle = blurTitle;
    this.blurView = blurView;
    this.flContent = flContent;
    this.ivClose = ivClose;
    this.llRoot = llRoot;
    this.llTitle = llTitle;
    this.mLoadingStatusView = mLoadingStatusView;
    this.rvContent = rvContent;
    this.tvPreview = tvPreview;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHighlightDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHighlightDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only to build fitting layout params; attaching waits for the check
    // below.
    View root = inflater.inflate(R.layout.activity_highlight_details, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHighlightDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id before searching, so breaking out leaves id naming the first missing
    // view in lookup order.
    missingId: {
      id = R.id.blur_title;
      BlurView blurTitle = rootView.findViewById(id);
      if (blurTitle == null) {
        break missingId;
      }

      id = R.id.blur_view;
      BlurView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // The layout root carries this id, so it is taken from rootView directly. This step cannot
      // fail, and id keeps the previous value because no lookup happens.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.ll_title;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.mLoadingStatusView;
      FocoLoadingStatusView mLoadingStatusView = rootView.findViewById(id);
      if (mLoadingStatusView == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      IxsatixTextView tvPreview = rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast twice, once here and once for llRoot, so the root must be a LinearLayout,
      // or a ClassCastException is thrown before construction.
      return new ActivityHighlightDetailsBinding((LinearLayout) rootView, blurTitle, blurView,
          flContent, ivClose, llRoot, llTitle, mLoadingStatusView, rvContent, tvPreview, tvTitle);
    }
    // getResourceName yields the package:id/name form, so the exception names the missing view
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
