/*
 * Binds the fragment_watermark_edit_content layout, whose root is the only bound view, a
 * RecyclerView; inflate creates it and hands it to bind, which does no child lookups and so never
 * reports a missing id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentWatermarkEditContentBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * The same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final RecyclerView rvPhotoEditWatermarkEditContent;

  private FragmentWatermarkEditContentBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvPhotoEditWatermarkEditContent) {
    this.rootView = rootView;
    this.rvPhotoEditWatermarkEditContent = rvPhotoEditWatermarkEditContent;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWatermarkEditContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWatermarkEditContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_watermark_edit_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWatermarkEditContentBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java and no lookup follows, so without this check a null root would
    // be stored without error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView rvPhotoEditWatermarkEditContent = (RecyclerView) rootView;

    return new FragmentWatermarkEditContentBinding((RecyclerView) rootView,
        rvPhotoEditWatermarkEditContent);
  }
}
