/*
 * Binds fragment_edit_guide: a LinearLayout root that is also exposed as contentPanel, plus a
 * IxsatixImageView and a FrameLayout found by ID. Inflate creates the tree and hands the root to
 * bind, which throws when either child lookup fails.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class FragmentEditGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final IxsatixImageView gifView;

  @NonNull
  public final FrameLayout guideGifView;

  private FragmentEditGuideBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentPanel, @NonNull IxsatixImageView gifView,
      @NonNull FrameLayout guideGifView) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.gifView = gifView;
    this.guideGifView = guideGifView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind receives the inflated root rather than the parent; if
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_edit_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditGuideBinding bind(@NonNull View rootView) {
    // Any missing child view ends in an exception naming its resource ID.
    int id;
    missingId: {
      // contentPanel is the root itself, taken by cast rather than lookup, so it can never be
      // reported missing; a root that is not a LinearLayout throws ClassCastException.
      LinearLayout contentPanel = (LinearLayout) rootView;

      // gifView is checked before guideGifView, so if both are absent the message names gifView.
      id = R.id.gifView;
      IxsatixImageView gifView = rootView.findViewById(id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.guideGifView;
      FrameLayout guideGifView = rootView.findViewById(id);
      if (guideGifView == null) {
        break missingId;
      }

      return new FragmentEditGuideBinding((LinearLayout) rootView, contentPanel, gifView,
          guideGifView);
    }
    // id holds the ID of whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
