/*
 * Binds the fragment_background_blur layout, rooted at a RelativeLayout, to eight typed
 * references: layouts, a SeekBar, text views and two image views. inflate builds the tree and
 * passes its root to bind. bind finds each child by ID in a fixed order and either returns a
 * complete, immutable holder or throws naming the first view it could not find. Some field names
 * differ from their resource IDs, which matters when matching code to the layout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class FragmentBackgroundBlurBinding implements ViewBinding {
  /**
   * The root itself, returned by getRoot and cast to RelativeLayout in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout blurView;

  /**
   * Bound from the ID giv_dim, not givDim.
   */
  @NonNull
  public final IxsatixImageView givDim;

  @NonNull
  public final LinearLayout intensityLayout;

  @NonNull
  public final SeekBar intensitySeekBar;

  @NonNull
  public final TextView intensityValue;

  /**
   * Unlike givDim and tvName, this field keeps its ID's name unchanged: R.id.mGivNotBlur.
   */
  @NonNull
  public final IxsatixImageView mGivNotBlur;

  @NonNull
  public final RelativeLayout noneView;

  /**
   * Bound from the ID tv_name.
   */
  @NonNull
  public final TextView tvName;

  private FragmentBackgroundBlurBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout blurView, @NonNull IxsatixImageView givDim,
      @NonNull LinearLayout intensityLayout, @NonNull SeekBar intensitySeekBar,
      @NonNull TextView intensityValue, @NonNull IxsatixImageView mGivNotBlur,
      @NonNull RelativeLayout noneView, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.givDim = givDim;
    this.intensityLayout = intensityLayout;
    this.intensitySeekBar = intensitySeekBar;
    this.intensityValue = intensityValue;
    this.mGivNotBlur = mGivNotBlur;
    this.noneView = noneView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundBlurBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundBlurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is what bind receives. With attachToParent true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_background_blur, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundBlurBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's ID.
    int id;
    missingId: {
      id = R.id.blurView;
      RelativeLayout blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      // The snake_case ID is looked up here, and the result is stored as givDim. A search for
      // givDim among the layout IDs will not find it.
      id = R.id.giv_dim;
      IxsatixImageView givDim = rootView.findViewById(id);
      if (givDim == null) {
        break missingId;
      }

      id = R.id.intensityLayout;
      LinearLayout intensityLayout = rootView.findViewById(id);
      if (intensityLayout == null) {
        break missingId;
      }

      id = R.id.intensitySeekBar;
      SeekBar intensitySeekBar = rootView.findViewById(id);
      if (intensitySeekBar == null) {
        break missingId;
      }

      id = R.id.intensityValue;
      TextView intensityValue = rootView.findViewById(id);
      if (intensityValue == null) {
        break missingId;
      }

      id = R.id.mGivNotBlur;
      IxsatixImageView mGivNotBlur = rootView.findViewById(id);
      if (mGivNotBlur == null) {
        break missingId;
      }

      id = R.id.noneView;
      RelativeLayout noneView = rootView.findViewById(id);
      if (noneView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // blurView and noneView share the type RelativeLayout, so only their IDs keep them apart.
      // Argument order must match the constructor.
      return new FragmentBackgroundBlurBinding((RelativeLayout) rootView, blurView, givDim,
          intensityLayout, intensitySeekBar, intensityValue, mGivNotBlur, noneView, tvName);
    }
    // For example, if intensitySeekBar is missing, id is R.id.intensitySeekBar, the four later
    // views are never searched, and the message names intensitySeekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
