/*
 * Binds fragment_border_property_menu to typed fields: a top container, two GDProgressSeekView
 * controls named for alpha and width, and a collapse label, under a LinearLayout root. inflate
 * builds the tree and bind resolves the children, throwing a NullPointerException with the
 * resource name of the first absent id. The root is exposed twice, through getRoot and as
 * llPhotoEditBorderPropertyRoot.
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

import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentBorderPropertyMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBorderPropertyTopContainer;

  /**
   * Refers to the root view itself, not a child; bind fills it by casting rather than by lookup.
   */
  @NonNull
  public final LinearLayout llPhotoEditBorderPropertyRoot;

  @NonNull
  public final GDProgressSeekView psvPhotoEditElementAlpha;

  @NonNull
  public final GDProgressSeekView psvPhotoEditElementWidth;

  @NonNull
  public final TextView tvCollapse;

  private FragmentBorderPropertyMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBorderPropertyTopContainer,
      @NonNull LinearLayout llPhotoEditBorderPropertyRoot,
      @NonNull GDProgressSeekView psvPhotoEditElementAlpha,
      @NonNull GDProgressSeekView psvPhotoEditElementWidth, @NonNull TextView tvCollapse) {
    this.rootView = rootView;
    this.llBorderPropertyTopContainer = llBorderPropertyTopContainer;
    this.llPhotoEditBorderPropertyRoot = llPhotoEditBorderPropertyRoot;
    this.psvPhotoEditElementAlpha = psvPhotoEditElementAlpha;
    this.psvPhotoEditElementWidth = psvPhotoEditElementWidth;
    this.tvCollapse = tvCollapse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBorderPropertyMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBorderPropertyMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; any attaching is done with addView after inflation.
    View root = inflater.inflate(R.layout.fragment_border_property_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBorderPropertyMenuBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.ll_border_property_top_container;
      LinearLayout llBorderPropertyTopContainer = rootView.findViewById(id);
      if (llBorderPropertyTopContainer == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing ll_border_property_top_container is reported
      // before a wrong root type, and a wrong root type is reported before any missing seek view.
      LinearLayout llPhotoEditBorderPropertyRoot = (LinearLayout) rootView;

      id = R.id.psv_photo_edit_element_alpha;
      GDProgressSeekView psvPhotoEditElementAlpha = rootView.findViewById(id);
      if (psvPhotoEditElementAlpha == null) {
        break missingId;
      }

      id = R.id.psv_photo_edit_element_width;
      GDProgressSeekView psvPhotoEditElementWidth = rootView.findViewById(id);
      if (psvPhotoEditElementWidth == null) {
        break missingId;
      }

      id = R.id.tv_collapse;
      TextView tvCollapse = rootView.findViewById(id);
      if (tvCollapse == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the first two arguments are the same
      // LinearLayout.
      return new FragmentBorderPropertyMenuBinding((LinearLayout) rootView,
          llBorderPropertyTopContainer, llPhotoEditBorderPropertyRoot, psvPhotoEditElementAlpha,
          psvPhotoEditElementWidth, tvCollapse);
    }
    // getResourceName resolves id, which holds whichever lookup broke out, into the text appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
