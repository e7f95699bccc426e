/*
 * Binds the fragment_arrow_property_color layout: a LinearLayout root, a style RecyclerView and an
 * ImageMarkFunctionBarView bottom bar. inflate creates the view tree and forwards it to bind. bind
 * treats the root itself as llPhotoEditArrowPropertyAdjustRoot, then resolves the two children by
 * id, returning a complete holder or throwing when either is missing.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentArrowPropertyColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken from the root by a cast rather than found by id.
   */
  @NonNull
  public final LinearLayout llPhotoEditArrowPropertyAdjustRoot;

  @NonNull
  public final RecyclerView rvPhotoEditArrowPropertyStyle;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditArrowPropertyBottom;

  private FragmentArrowPropertyColorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditArrowPropertyAdjustRoot,
      @NonNull RecyclerView rvPhotoEditArrowPropertyStyle,
      @NonNull ImageMarkFunctionBarView vPhotoEditArrowPropertyBottom) {
    this.rootView = rootView;
    this.llPhotoEditArrowPropertyAdjustRoot = llPhotoEditArrowPropertyAdjustRoot;
    this.rvPhotoEditArrowPropertyStyle = rvPhotoEditArrowPropertyStyle;
    this.vPhotoEditArrowPropertyBottom = vPhotoEditArrowPropertyBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArrowPropertyColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArrowPropertyColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the attach below is the only one and
    // happens only on request.
    View root = inflater.inflate(R.layout.fragment_arrow_property_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArrowPropertyColorBinding bind(@NonNull View rootView) {
    // Cast before the labeled block, so a root that is not a LinearLayout fails with
    // ClassCastException before either child is looked up.
    LinearLayout llPhotoEditArrowPropertyAdjustRoot = (LinearLayout) rootView;

    int id;
    // Lookups run in a fixed order; if both children are missing, the error names
    // rv_photo_edit_arrow_property_style because it is checked first.
    missingId: {
      id = R.id.rv_photo_edit_arrow_property_style;
      RecyclerView rvPhotoEditArrowPropertyStyle = rootView.findViewById(id);
      if (rvPhotoEditArrowPropertyStyle == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_arrow_property_bottom;
      ImageMarkFunctionBarView vPhotoEditArrowPropertyBottom = rootView.findViewById(id);
      if (vPhotoEditArrowPropertyBottom == null) {
        break missingId;
      }

      // rootView is cast again here; since the earlier cast already succeeded, this one cannot
      // fail.
      return new FragmentArrowPropertyColorBinding((LinearLayout) rootView,
          llPhotoEditArrowPropertyAdjustRoot, rvPhotoEditArrowPropertyStyle,
          vPhotoEditArrowPropertyBottom);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
