/*
 * Binds the fragment_element_alpha_property layout: a LinearLayout root, an alpha
 * MarkSeekBarLayout and an ImageMarkFunctionBarView bottom bar. inflate makes the tree and hands
 * it to bind. bind reuses the root as llPhotoEditElementAlphaRoot, then finds sbl_mark_alpha and
 * v_photo_edit_alpha_bottom by id, failing with a NullPointerException that names whichever lookup
 * came back null first.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentElementAlphaPropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout llPhotoEditElementAlphaRoot;

  @NonNull
  public final MarkSeekBarLayout sblMarkAlpha;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditAlphaBottom;

  private FragmentElementAlphaPropertyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditElementAlphaRoot, @NonNull MarkSeekBarLayout sblMarkAlpha,
      @NonNull ImageMarkFunctionBarView vPhotoEditAlphaBottom) {
    this.rootView = rootView;
    this.llPhotoEditElementAlphaRoot = llPhotoEditElementAlphaRoot;
    this.sblMarkAlpha = sblMarkAlpha;
    this.vPhotoEditAlphaBottom = vPhotoEditAlphaBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentElementAlphaPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentElementAlphaPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the inflater returns the layout root itself; addView below attaches
    // it only when asked and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_element_alpha_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentElementAlphaPropertyBinding bind(@NonNull View rootView) {
    // The root cast precedes the lookups, so a non-LinearLayout root throws ClassCastException
    // before any missing-view check.
    LinearLayout llPhotoEditElementAlphaRoot = (LinearLayout) rootView;

    int id;
    // id is overwritten before each lookup, so on a break it names the failing child; a missing
    // seek bar is reported even if the bottom bar is also absent.
    missingId: {
      id = R.id.sbl_mark_alpha;
      MarkSeekBarLayout sblMarkAlpha = rootView.findViewById(id);
      if (sblMarkAlpha == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_alpha_bottom;
      ImageMarkFunctionBarView vPhotoEditAlphaBottom = rootView.findViewById(id);
      if (vPhotoEditAlphaBottom == null) {
        break missingId;
      }

      return new FragmentElementAlphaPropertyBinding((LinearLayout) rootView,
          llPhotoEditElementAlphaRoot, sblMarkAlpha, vPhotoEditAlphaBottom);
    }
    // Reached only through a break, with id holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
