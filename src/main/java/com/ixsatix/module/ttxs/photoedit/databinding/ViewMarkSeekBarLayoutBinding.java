/*
 * Binds the title icon, title text, progress text and MarkSeekBar of the mark seek bar layout.
 * inflate attaches the layout's views into a required parent and binds against that parent, which
 * becomes the binding's root. bind finds the four ids in turn and throws a NullPointerException
 * naming the first one absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ViewMarkSeekBarLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivMarkSeekBarTitle;

  /**
   * Declared with the MarkSeekBar type, so bind's cast fails with ClassCastException if the layout
   * uses a different widget under sb_mark_seek_bar_progress.
   */
  @NonNull
  public final MarkSeekBar sbMarkSeekBarProgress;

  @NonNull
  public final TextView tvMarkSeekBarProgress;

  @NonNull
  public final TextView tvMarkSeekBarTitle;

  private ViewMarkSeekBarLayoutBinding(@NonNull View rootView, @NonNull ImageView ivMarkSeekBarTitle,
      @NonNull MarkSeekBar sbMarkSeekBarProgress, @NonNull TextView tvMarkSeekBarProgress,
      @NonNull TextView tvMarkSeekBarTitle) {
    this.rootView = rootView;
    this.ivMarkSeekBarTitle = ivMarkSeekBarTitle;
    this.sbMarkSeekBarProgress = sbMarkSeekBarProgress;
    this.tvMarkSeekBarProgress = tvMarkSeekBarProgress;
    this.tvMarkSeekBarTitle = tvMarkSeekBarTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMarkSeekBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the annotation alone does not stop a null parent at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches into parent and returns it, so parent, not a new root, is what bind searches and
    // what getRoot later returns.
    inflater.inflate(R.layout.view_mark_seek_bar_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMarkSeekBarLayoutBinding bind(@NonNull View rootView) {
    // On the first view not found, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups go in alphabetical order of the ids, so the title icon is reported first when
      // several views are missing.
      id = R.id.iv_mark_seek_bar_title;
      ImageView ivMarkSeekBarTitle = (ImageView) rootView.findViewById(id);
      if (ivMarkSeekBarTitle == null) {
        break missingId;
      }

      id = R.id.sb_mark_seek_bar_progress;
      MarkSeekBar sbMarkSeekBarProgress = (MarkSeekBar) rootView.findViewById(id);
      if (sbMarkSeekBarProgress == null) {
        break missingId;
      }

      id = R.id.tv_mark_seek_bar_progress;
      TextView tvMarkSeekBarProgress = (TextView) rootView.findViewById(id);
      if (tvMarkSeekBarProgress == null) {
        break missingId;
      }

      id = R.id.tv_mark_seek_bar_title;
      TextView tvMarkSeekBarTitle = (TextView) rootView.findViewById(id);
      if (tvMarkSeekBarTitle == null) {
        break missingId;
      }

      return new ViewMarkSeekBarLayoutBinding(rootView, ivMarkSeekBarTitle, sbMarkSeekBarProgress,
          tvMarkSeekBarProgress, tvMarkSeekBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
