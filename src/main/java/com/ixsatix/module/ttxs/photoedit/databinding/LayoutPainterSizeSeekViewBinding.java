/*
 * Binds the painter size seek layout: a LinearLayout with a GDSeekBar, a title text view and a
 * value text view. inflate hands the new tree to bind, which casts the root and then searches by
 * ID for the seek bar, the title and the value, in that order. It stops at the first one that is
 * absent. Its fields and lookups are the same as those of the mosaic size binding in this
 * document; only the inflated layout resource differs.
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

public final class LayoutPainterSizeSeekViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points at the root itself, so llRoot and getRoot return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final GDSeekBar sbPainterSizeSeekBar;

  @NonNull
  public final TextView tvPainterSizeSeekTitle;

  @NonNull
  public final TextView tvPainterSizeSeekValue;

  private LayoutPainterSizeSeekViewBinding(@NonNull LinearLayout rootView,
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
  public static LayoutPainterSizeSeekViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root stays detached and gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPainterSizeSeekViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_painter_size_seek_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPainterSizeSeekViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails with ClassCastException before any ID
      // is checked.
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

      return new LayoutPainterSizeSeekViewBinding((LinearLayout) rootView, llRoot,
          sbPainterSizeSeekBar, tvPainterSizeSeekTitle, tvPainterSizeSeekValue);
    }
    // Reached only by a break, with id holding the first ID that findViewById could not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
