/*
 * Wraps the fragment_template_preview_ad_item layout. inflate creates the tree and passes it to
 * bind, which requires four views, ad_layout, ad_load_fail, btn_remove_ad and loading, under a
 * ConstraintLayout root. bind returns them as final fields next to the root. A missing id stops
 * binding with a NullPointerException that names it.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class FragmentTemplatePreviewAdItemBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the view it receives; a root of any other type
   * fails with ClassCastException at that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final LinearLayout adLoadFail;

  @NonNull
  public final Button btnRemoveAd;

  @NonNull
  public final ProgressBar loading;

  private FragmentTemplatePreviewAdItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adLayout, @NonNull LinearLayout adLoadFail, @NonNull Button btnRemoveAd,
      @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adLoadFail = adLoadFail;
    this.btnRemoveAd = btnRemoveAd;
    this.loading = loading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePreviewAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params come from one, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePreviewAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params during inflation. The tree is attached by
    // the following addView only when attachToParent is true, which then requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_template_preview_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatePreviewAdItemBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Checks run in declaration order, so if both btn_remove_ad and loading are absent, the
    // reported id is R.id.btn_remove_ad and loading is never searched.
    missingId: {
      id = R.id.ad_layout;
      FrameLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.ad_load_fail;
      LinearLayout adLoadFail = rootView.findViewById(id);
      if (adLoadFail == null) {
        break missingId;
      }

      id = R.id.btn_remove_ad;
      Button btnRemoveAd = rootView.findViewById(id);
      if (btnRemoveAd == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // Built only after all four views were found, which is why every field is non-null.
      return new FragmentTemplatePreviewAdItemBinding((ConstraintLayout) rootView, adLayout,
          adLoadFail, btnRemoveAd, loading);
    }
    // Resolves the int id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
