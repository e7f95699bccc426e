/*
 * Wraps the fragment_viewpager layout, holding typed references to its RelativeLayout root, a mask
 * view, a help TextView and a ViewPager. Both inflate overloads inflate the layout and end in
 * bind, and bind can also be called directly on a root that is already inflated. bind looks up the
 * children in a fixed order and throws a NullPointerException that names the first one it cannot
 * find.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelvivia.pelvivia.R;

public final class FragmentViewpagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the root itself instead of looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final View mask;

  @NonNull
  public final TextView tvPhotoHelp;

  @NonNull
  public final ViewPager viewpager;

  private FragmentViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull View mask,
      @NonNull TextView tvPhotoHelp, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.mask = mask;
    this.tvPhotoHelp = tvPhotoHelp;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false: inflate with true would return the parent rather than the layout root,
    // and bind needs the root. The parent is still used to build layout params. If attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewpagerBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the ID just searched for, so the throw below names the first
    // view that is absent. For example, if mask exists but tv_photo_help does not, the message
    // names tv_photo_help and viewpager is never searched.
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before any missing ID is checked.
      RelativeLayout RelativeLayout1 = (RelativeLayout) rootView;

      id = R.id.mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.tv_photo_help;
      TextView tvPhotoHelp = rootView.findViewById(id);
      if (tvPhotoHelp == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new FragmentViewpagerBinding((RelativeLayout) rootView, RelativeLayout1, mask,
          tvPhotoHelp, viewpager);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
