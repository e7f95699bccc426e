/*
 * Binds the views of the fragment_image_style_effect_menu layout, whose root is a LinearLayout, to
 * typed fields. Both inflate overloads inflate without attaching and hand the root to bind. bind
 * looks up six children in a fixed order and reuses the root as llImageStyleEffectMenuRoot. It
 * either returns a fully filled binding or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.widgets.AnalyticsRecyclerView;
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView;
import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentImageStyleEffectMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flPhotoEditImageStyleSetting;

  /**
   * Same object as the root returned by getRoot; bind assigns it by casting the root rather than
   * by lookup.
   */
  @NonNull
  public final LinearLayout llImageStyleEffectMenuRoot;

  @NonNull
  public final LinearLayout llPhotoEditElementEffectContainer;

  @NonNull
  public final LinearLayout llPhotoEditImageStyleNoEffect;

  @NonNull
  public final GDProgressSeekView psvPhotoEditElementEffect;

  @NonNull
  public final AnalyticsRecyclerView rvPhotoEditImageStyleEffect;

  @NonNull
  public final ColorSetListView textColorSetListview;

  private FragmentImageStyleEffectMenuBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flPhotoEditImageStyleSetting,
      @NonNull LinearLayout llImageStyleEffectMenuRoot,
      @NonNull LinearLayout llPhotoEditElementEffectContainer,
      @NonNull LinearLayout llPhotoEditImageStyleNoEffect,
      @NonNull GDProgressSeekView psvPhotoEditElementEffect,
      @NonNull AnalyticsRecyclerView rvPhotoEditImageStyleEffect,
      @NonNull ColorSetListView textColorSetListview) {
    this.rootView = rootView;
    this.flPhotoEditImageStyleSetting = flPhotoEditImageStyleSetting;
    this.llImageStyleEffectMenuRoot = llImageStyleEffectMenuRoot;
    this.llPhotoEditElementEffectContainer = llPhotoEditElementEffectContainer;
    this.llPhotoEditImageStyleNoEffect = llPhotoEditImageStyleNoEffect;
    this.psvPhotoEditElementEffect = psvPhotoEditElementEffect;
    this.rvPhotoEditImageStyleEffect = rvPhotoEditImageStyleEffect;
    this.textColorSetListview = textColorSetListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageStyleEffectMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageStyleEffectMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the returned view is the layout root and
    // not the parent, which bind relies on.
    View root = inflater.inflate(R.layout.fragment_image_style_effect_menu, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageStyleEffectMenuBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one ends the block and is reported by id.
    int id;
    // Lookups run in field order, and only the first failure is reported. For example, if both the
    // seek view and the effect list are missing, the break happens at
    // psv_photo_edit_element_effect, so the message names only that id.
    missingId: {
      id = R.id.fl_photo_edit_image_style_setting;
      FrameLayout flPhotoEditImageStyleSetting = rootView.findViewById(id);
      if (flPhotoEditImageStyleSetting == null) {
        break missingId;
      }

      // Cast without a null check, taken after the first lookup. A root of another type throws
      // ClassCastException here rather than a missing-view error.
      LinearLayout llImageStyleEffectMenuRoot = (LinearLayout) rootView;

      id = R.id.ll_photo_edit_element_effect_container;
      LinearLayout llPhotoEditElementEffectContainer = rootView.findViewById(id);
      if (llPhotoEditElementEffectContainer == null) {
        break missingId;
      }

      id = R.id.ll_photo_edit_image_style_no_effect;
      LinearLayout llPhotoEditImageStyleNoEffect = rootView.findViewById(id);
      if (llPhotoEditImageStyleNoEffect == null) {
        break missingId;
      }

      id = R.id.psv_photo_edit_element_effect;
      // The result is assigned to a custom view type. A view with this id but a different class
      // causes a ClassCastException, not a break.
      GDProgressSeekView psvPhotoEditElementEffect = rootView.findViewById(id);
      if (psvPhotoEditElementEffect == null) {
        break missingId;
      }

      id = R.id.rv_photo_edit_image_style_effect;
      AnalyticsRecyclerView rvPhotoEditImageStyleEffect = rootView.findViewById(id);
      if (rvPhotoEditImageStyleEffect == null) {
        break missingId;
      }

      id = R.id.text_color_set_listview;
      ColorSetListView textColorSetListview = rootView.findViewById(id);
      if (textColorSetListview == null) {
        break missingId;
      }

      // rootView is cast again, so the same object fills both the rootView and
      // llImageStyleEffectMenuRoot parameters.
      return new FragmentImageStyleEffectMenuBinding((LinearLayout) rootView,
          flPhotoEditImageStyleSetting, llImageStyleEffectMenuRoot, llPhotoEditElementEffectContainer,
          llPhotoEditImageStyleNoEffect, psvPhotoEditElementEffect, rvPhotoEditImageStyleEffect,
          textColorSetListview);
    }
    // The message carries the resource name, resolved from the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
