/*
 * Binds the fragment_qrcode_property_menu layout, whose LinearLayout root is exposed twice:
 * through getRoot and as llPhotoEditQrcodePropertyRoot. Both inflate overloads end in bind. bind
 * looks up only rl_image_mark_property_bottom_bar and throws with that resource name if it is
 * absent.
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

public final class FragmentQrcodePropertyMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView. bind takes it by casting the root rather than by an id lookup, so it
   * can never be reported missing.
   */
  @NonNull
  public final LinearLayout llPhotoEditQrcodePropertyRoot;

  @NonNull
  public final PhonePropertyLayout rlImageMarkPropertyBottomBar;

  private FragmentQrcodePropertyMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditQrcodePropertyRoot,
      @NonNull PhonePropertyLayout rlImageMarkPropertyBottomBar) {
    this.rootView = rootView;
    this.llPhotoEditQrcodePropertyRoot = llPhotoEditQrcodePropertyRoot;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrcodePropertyMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrcodePropertyMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout root comes back. A true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_qrcode_property_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrcodePropertyMenuBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      // There is no lookup here, so id is not yet set. The only break below comes after id is
      // assigned, so the throw always has an id to name.
      LinearLayout llPhotoEditQrcodePropertyRoot = (LinearLayout) rootView;

      id = R.id.rl_image_mark_property_bottom_bar;
      PhonePropertyLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time. A root of another type has already failed
      // at the earlier cast.
      return new FragmentQrcodePropertyMenuBinding((LinearLayout) rootView,
          llPhotoEditQrcodePropertyRoot, rlImageMarkPropertyBottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
