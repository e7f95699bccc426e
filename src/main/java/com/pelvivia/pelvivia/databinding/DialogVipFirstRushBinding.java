/*
 * Binds the VIP first-rush dialog layout, a RelativeLayout root, to typed fields for a get-it
 * button, a close icon and a background image. Further fields hold discount, line price and price
 * texts and a rounded content container. bind resolves all seven children by their camelCase ids
 * in a fixed order and constructs the holder only when all exist; otherwise it throws, naming the
 * first absent one.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.uikit.widget.round.RLRoundLayout;

public final class DialogVipFirstRushBinding implements ViewBinding {
  /**
   * Returned by getRoot and not aliased by any public field, because vgContent is a separate
   * RLRoundLayout child found by lookup.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnGetIt;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFRGifgBg;

  @NonNull
  public final IxsatixTextView tvDiscount;

  @NonNull
  public final IxsatixTextView tvLinePrice;

  @NonNull
  public final IxsatixTextView tvPrice;

  @NonNull
  public final RLRoundLayout vgContent;

  private DialogVipFirstRushBinding(@NonNull RelativeLayout rootView, @NonNull Button btnGetIt,
      @NonNull ImageView ivClose, @NonNull ImageView ivFRGifgBg,
      @NonNull IxsatixTextView tvDiscount, @NonNull IxsatixTextView tvLinePrice,
      @NonNull IxsatixTextView tvPrice, @NonNull RLRoundLayout vgContent) {
    this.rootView = rootView;
    this.btnGetIt = btnGetIt;
    this.ivClose = ivClose;
    this.ivFRGifgBg = ivFRGifgBg;
    this.tvDiscount = tvDiscount;
    this.tvLinePrice = tvLinePrice;
    this.tvPrice = tvPrice;
    this.vgContent = vgContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipFirstRushBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent, which leaves the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipFirstRushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the dialog root itself, which bind needs.
    // Attaching, if asked for, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_vip_first_rush, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipFirstRushBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnGetIt;
      Button btnGetIt = rootView.findViewById(id);
      if (btnGetIt == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivFRGifgBg;
      ImageView ivFRGifgBg = rootView.findViewById(id);
      if (ivFRGifgBg == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      IxsatixTextView tvDiscount = rootView.findViewById(id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvLinePrice;
      IxsatixTextView tvLinePrice = rootView.findViewById(id);
      if (tvLinePrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      IxsatixTextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      // vgContent is checked last, so its absence is reported only when all six earlier views were
      // found.
      id = R.id.vgContent;
      RLRoundLayout vgContent = rootView.findViewById(id);
      if (vgContent == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException for any other root type. By
      // this point all seven fields are non-null.
      return new DialogVipFirstRushBinding((RelativeLayout) rootView, btnGetIt, ivClose, ivFRGifgBg,
          tvDiscount, tvLinePrice, tvPrice, vgContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
