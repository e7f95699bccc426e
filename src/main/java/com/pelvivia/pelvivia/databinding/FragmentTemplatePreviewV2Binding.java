/*
 * Binds the fragment_template_preview_v2 layout. inflate creates the tree and hands it to bind,
 * which collects four views by id: the close ImageView, a ProgressBar, a FocoLoadingStatusView and
 * a NoScrollViewPager. It adds the FrameLayout root itself as flRoot. Any absent id aborts binding
 * with a NullPointerException that carries its resource name.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.focoplatform.widgets.NoScrollViewPager;

public final class FragmentTemplatePreviewV2Binding implements ViewBinding {
  /**
   * The same object as flRoot; both come from the View given to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  /**
   * Not looked up by id. bind takes it from the root itself, so it can never be missing and is
   * always identical to getRoot().
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ProgressBar loadPreviewProgress;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final NoScrollViewPager viewPager;

  private FragmentTemplatePreviewV2Binding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull FrameLayout flRoot, @NonNull ProgressBar loadPreviewProgress,
      @NonNull FocoLoadingStatusView loadingStatusView, @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.close = close;
    this.flRoot = flRoot;
    this.loadPreviewProgress = loadPreviewProgress;
    this.loadingStatusView = loadingStatusView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePreviewV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePreviewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. Attaching, when requested, is done by the following addView, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_template_preview_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatePreviewV2Binding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // The order of lookups decides which id is reported: with close and view_pager both missing,
    // the message names close.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      // The root itself serves as flRoot without a findViewById call, so no id is checked for it.
      // The cast throws ClassCastException if the root is not a FrameLayout, before the remaining
      // lookups run.
      FrameLayout flRoot = (FrameLayout) rootView;

      id = R.id.load_preview_progress;
      ProgressBar loadPreviewProgress = rootView.findViewById(id);
      if (loadPreviewProgress == null) {
        break missingId;
      }

      id = R.id.loading_status_view;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NoScrollViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentTemplatePreviewV2Binding((FrameLayout) rootView, close, flRoot,
          loadPreviewProgress, loadingStatusView, viewPager);
    }
    // Turns the failing int id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
