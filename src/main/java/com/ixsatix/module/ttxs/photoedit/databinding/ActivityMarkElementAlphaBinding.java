/*
 * Binds the activity_mark_element_alpha layout to typed fields: the LinearLayout root, a
 * MarkSeekBarLayout and an ImageMarkFunctionBarView. inflate inflates the layout and calls bind,
 * which looks up the two child views by id and throws naming the first one missing. The root is
 * exposed twice, through getRoot and through llPhotoEditElementAlphaRoot, and both hold the same
 * object.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityMarkElementAlphaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; the root carries this id itself, so bind takes it by cast, not by
   * lookup.
   */
  @NonNull
  public final LinearLayout llPhotoEditElementAlphaRoot;

  @NonNull
  public final MarkSeekBarLayout sblMarkAlpha;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditAlphaBottom;

  private ActivityMarkElementAlphaBinding(@NonNull LinearLayout rootView,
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
  public static ActivityMarkElementAlphaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarkElementAlphaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params without attaching; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mark_element_alpha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarkElementAlphaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than the missing-view exception.
      LinearLayout llPhotoEditElementAlphaRoot = (LinearLayout) rootView;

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

      return new ActivityMarkElementAlphaBinding((LinearLayout) rootView,
          llPhotoEditElementAlphaRoot, sblMarkAlpha, vPhotoEditAlphaBottom);
    }
    // id is sbl_mark_alpha if that view is missing, otherwise v_photo_edit_alpha_bottom.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
