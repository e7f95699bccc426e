/*
 * Binds the fragment_element_layer_property layout: a LinearLayout root, an
 * ImageMarkFunctionBarView bottom bar and a TitlePropertyLayout. inflate builds the tree and
 * delegates to bind, which resolves the bottom bar and then the property layout by id. The holder
 * is built only when both are present; otherwise a NullPointerException names the first one
 * missing.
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
import com.ixsatix.module.ttxs.imageedit.view.property.TitlePropertyLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentElementLayerPropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, obtained in bind by casting the root.
   */
  @NonNull
  public final LinearLayout llPhotoEditElementLayerPropertyRoot;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditElementLayerPropertyBottomBar;

  @NonNull
  public final TitlePropertyLayout vPhotoEditElementLayerPropertyLayout;

  private FragmentElementLayerPropertyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditElementLayerPropertyRoot,
      @NonNull ImageMarkFunctionBarView vPhotoEditElementLayerPropertyBottomBar,
      @NonNull TitlePropertyLayout vPhotoEditElementLayerPropertyLayout) {
    this.rootView = rootView;
    this.llPhotoEditElementLayerPropertyRoot = llPhotoEditElementLayerPropertyRoot;
    this.vPhotoEditElementLayerPropertyBottomBar = vPhotoEditElementLayerPropertyBottomBar;
    this.vPhotoEditElementLayerPropertyLayout = vPhotoEditElementLayerPropertyLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentElementLayerPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentElementLayerPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflater uses parent only for layout params. The optional
    // addView below requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.fragment_element_layer_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentElementLayerPropertyBinding bind(@NonNull View rootView) {
    // Casting first means a wrong root type surfaces as ClassCastException ahead of any
    // missing-child error.
    LinearLayout llPhotoEditElementLayerPropertyRoot = (LinearLayout) rootView;

    int id;
    missingId: {
      // The bottom bar is checked before the property layout, so when both are missing the error
      // names v_photo_edit_element_layer_property_bottom_bar.
      id = R.id.v_photo_edit_element_layer_property_bottom_bar;
      ImageMarkFunctionBarView vPhotoEditElementLayerPropertyBottomBar = rootView.findViewById(id);
      if (vPhotoEditElementLayerPropertyBottomBar == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_element_layer_property_layout;
      TitlePropertyLayout vPhotoEditElementLayerPropertyLayout = rootView.findViewById(id);
      if (vPhotoEditElementLayerPropertyLayout == null) {
        break missingId;
      }

      // All fields are known non-null at this point, which is what lets them be declared @NonNull.
      return new FragmentElementLayerPropertyBinding((LinearLayout) rootView,
          llPhotoEditElementLayerPropertyRoot, vPhotoEditElementLayerPropertyBottomBar,
          vPhotoEditElementLayerPropertyLayout);
    }
    // getResourceName turns the id left by the break into a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
