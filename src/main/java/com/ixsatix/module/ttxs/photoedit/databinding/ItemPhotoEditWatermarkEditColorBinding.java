/*
 * Binds item_photo_edit_watermark_edit_color, a RelativeLayout root with a TextView colorDefault
 * and a WatermarkCircleView. The two inflate overloads create the tree and defer to bind, which
 * resolves color_default first and the circle view second, failing on the first absent one. The
 * result gives callers typed access to both views plus the root through getRoot.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.watermark.tab.WatermarkCircleView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemPhotoEditWatermarkEditColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView colorDefault;

  /**
   * Typed as WatermarkCircleView, so the generic result of findViewById is cast to that class; a
   * view of another class at this id fails with ClassCastException rather than the missing-id
   * error.
   */
  @NonNull
  public final WatermarkCircleView ivPhotoEditWatermarkEditEffectItem;

  private ItemPhotoEditWatermarkEditColorBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView colorDefault,
      @NonNull WatermarkCircleView ivPhotoEditWatermarkEditEffectItem) {
    this.rootView = rootView;
    this.colorDefault = colorDefault;
    this.ivPhotoEditWatermarkEditEffectItem = ivPhotoEditWatermarkEditEffectItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoEditWatermarkEditColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoEditWatermarkEditColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_edit_watermark_edit_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoEditWatermarkEditColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in the order color_default then iv_photo_edit_watermark_edit_effect_item, so
    // when both are absent the error names color_default, since the block exits at the first null.
    missingId: {
      id = R.id.color_default;
      TextView colorDefault = rootView.findViewById(id);
      if (colorDefault == null) {
        break missingId;
      }

      id = R.id.iv_photo_edit_watermark_edit_effect_item;
      WatermarkCircleView ivPhotoEditWatermarkEditEffectItem = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditEffectItem == null) {
        break missingId;
      }

      return new ItemPhotoEditWatermarkEditColorBinding((RelativeLayout) rootView, colorDefault,
          ivPhotoEditWatermarkEditEffectItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
