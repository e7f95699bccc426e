/*
 * Binds footer_mark_resource_next_page_loading, a FrameLayout root wrapping one text view, to
 * typed fields. bind casts the root once up front and reuses it as flMarkResourceLoadNextPage,
 * then requires tv_mark_resource_load_next_page, throwing a NullPointerException with that id's
 * resource name if it is absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class FooterMarkResourceNextPageLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the private root, exposed publicly as a FrameLayout.
   */
  @NonNull
  public final FrameLayout flMarkResourceLoadNextPage;

  @NonNull
  public final TextView tvMarkResourceLoadNextPage;

  private FooterMarkResourceNextPageLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flMarkResourceLoadNextPage,
      @NonNull TextView tvMarkResourceLoadNextPage) {
    this.rootView = rootView;
    this.flMarkResourceLoadNextPage = flMarkResourceLoadNextPage;
    this.tvMarkResourceLoadNextPage = tvMarkResourceLoadNextPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterMarkResourceNextPageLoadingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterMarkResourceNextPageLoadingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built without attaching; a given parent only shapes its layout params, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.footer_mark_resource_next_page_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterMarkResourceNextPageLoadingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error below.
    FrameLayout flMarkResourceLoadNextPage = (FrameLayout) rootView;

    // The cast above runs before any lookup, so a wrong root type throws ClassCastException even
    // when the text view exists.
    int id;
    missingId: {
      id = R.id.tv_mark_resource_load_next_page;
      TextView tvMarkResourceLoadNextPage = rootView.findViewById(id);
      if (tvMarkResourceLoadNextPage == null) {
        break missingId;
      }

      // Both root arguments are the same FrameLayout, cast twice.
      return new FooterMarkResourceNextPageLoadingBinding((FrameLayout) rootView,
          flMarkResourceLoadNextPage, tvMarkResourceLoadNextPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
