/*
 * Caches the views of the mosaic size seek layout: a LinearLayout root, a GDSeekBar, and two text
 * views for a title and a value. Inflating goes through bind, which checks the root's type first
 * and then finds the three children by ID. It throws a NullPointerException that names the first
 * one not found. The IDs it looks up carry painter names and match those used by the painter size
 * binding in this document.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.GDSeekBar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutMosaicSizeSeekViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view, so the top-level LinearLayout is reachable both under this name
   * and through getRoot.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final GDSeekBar sbPainterSizeSeekBar;

  @NonNull
  public final TextView tvPainterSizeSeekTitle;

  @NonNull
  public final TextView tvPainterSizeSeekValue;

  private LayoutMosaicSizeSeekViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRoot, @NonNull GDSeekBar sbPainterSizeSeekBar,
      @NonNull TextView tvPainterSizeSeekTitle, @NonNull TextView tvPainterSizeSeekValue) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.sbPainterSizeSeekBar = sbPainterSizeSeekBar;
    this.tvPainterSizeSeekTitle = tvPainterSizeSeekTitle;
    this.tvPainterSizeSeekValue = tvPainterSizeSeekValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMosaicSizeSeekViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMosaicSizeSeekViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_mosaic_size_seek_view, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, because the root was inflated detached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMosaicSizeSeekViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than a missing-ID error.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.sb_painterSizeSeekBar;
      GDSeekBar sbPainterSizeSeekBar = rootView.findViewById(id);
      if (sbPainterSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_painterSizeSeek_title;
      TextView tvPainterSizeSeekTitle = rootView.findViewById(id);
      if (tvPainterSizeSeekTitle == null) {
        break missingId;
      }

      id = R.id.tv_painterSizeSeek_value;
      TextView tvPainterSizeSeekValue = rootView.findViewById(id);
      if (tvPainterSizeSeekValue == null) {
        break missingId;
      }

      return new LayoutMosaicSizeSeekViewBinding((LinearLayout) rootView, llRoot,
          sbPainterSizeSeekBar, tvPainterSizeSeekTitle, tvPainterSizeSeekValue);
    }
    // id still holds the ID whose lookup returned null, and getResourceName turns it into a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
