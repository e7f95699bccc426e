/*
 * Binds the template time adjust layout: a FrameLayout root plus a confirm ImageView, a frame
 * RecyclerView and a title TextView. inflate creates the layout and calls bind. bind finds the
 * three children by id and either returns a binding or throws, naming the first one missing.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentTemplateTimeAdjustBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as the root, because bind fills it from rootView itself.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final RecyclerView rvFrame;

  @NonNull
  public final TextView tvTitle;

  private FragmentTemplateTimeAdjustBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout content, @NonNull ImageView ivConfirm, @NonNull RecyclerView rvFrame,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.content = content;
    this.ivConfirm = ivConfirm;
    this.rvFrame = rvFrame;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateTimeAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateTimeAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent but not attached, which keeps the returned view the
    // layout root. If attachToParent is true, the view is then added to parent, which must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_template_time_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateTimeAdjustBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      // There is no lookup here, so id is first assigned just below. Every break comes after an
      // assignment, which lets the code after the block read id.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.ivConfirm;
      ImageView ivConfirm = rootView.findViewById(id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.rvFrame;
      RecyclerView rvFrame = rootView.findViewById(id);
      if (rvFrame == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentTemplateTimeAdjustBinding((FrameLayout) rootView, content, ivConfirm,
          rvFrame, tvTitle);
    }
    // id names the first failing lookup. With ivConfirm present and rvFrame absent, it is
    // R.id.rvFrame, and tvTitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
