/*
 * Binds the background property layout, exposing its LinearLayout root twice, through getRoot and
 * as llPhotoEditBackgroundPropertyPanel, plus one PhonePropertyLayout bottom bar. The inflate
 * overloads build the tree from fragment_photo_edit_background_property, and bind checks that the
 * bar exists before constructing the instance.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditBackgroundPropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root rather than from a lookup.
   */
  @NonNull
  public final LinearLayout llPhotoEditBackgroundPropertyPanel;

  @NonNull
  public final PhonePropertyLayout rlImageMarkPropertyBottomBar;

  private FragmentPhotoEditBackgroundPropertyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditBackgroundPropertyPanel,
      @NonNull PhonePropertyLayout rlImageMarkPropertyBottomBar) {
    this.rootView = rootView;
    this.llPhotoEditBackgroundPropertyPanel = llPhotoEditBackgroundPropertyPanel;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditBackgroundPropertyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoEditBackgroundPropertyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_edit_background_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The panel cannot be missing because it is the root, so only rl_image_mark_property_bottom_bar
   * is searched and can trigger the exception.
   */
  @NonNull
  public static FragmentPhotoEditBackgroundPropertyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type fails here with ClassCastException
      // rather than with the missing-view message.
      LinearLayout llPhotoEditBackgroundPropertyPanel = (LinearLayout) rootView;

      id = R.id.rl_image_mark_property_bottom_bar;
      PhonePropertyLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      return new FragmentPhotoEditBackgroundPropertyBinding((LinearLayout) rootView,
          llPhotoEditBackgroundPropertyPanel, rlImageMarkPropertyBottomBar);
    }
    // id always holds the bottom bar's id at this point, since that is the only lookup that can
    // break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
