/*
 * Gives typed access to the purchase dialog layout: its LinearLayout root, a close image, the
 * pay_vip container and a RecyclerView. Both inflate overloads end in bind, which looks up every
 * required child once and fails at the first one that is absent.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class DialogVipMaterialPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout payVip;

  @NonNull
  public final RecyclerView recy;

  private DialogVipMaterialPurchaseBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull LinearLayout payVip, @NonNull RecyclerView recy) {
    this.rootView = rootView;
    this.close = close;
    this.payVip = payVip;
    this.recy = recy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipMaterialPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipMaterialPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply layout params to the root. The view is
    // then added by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vip_material_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipMaterialPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup, so breaking out leaves id naming the first absent
    // view. For example, if only recy is missing, id is R.id.recy at the throw.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.pay_vip;
      LinearLayout payVip = rootView.findViewById(id);
      if (payVip == null) {
        break missingId;
      }

      id = R.id.recy;
      RecyclerView recy = rootView.findViewById(id);
      if (recy == null) {
        break missingId;
      }

      // The root cast is unchecked, so a root that is not a LinearLayout throws ClassCastException
      // here instead of the missing-view error.
      return new DialogVipMaterialPurchaseBinding((LinearLayout) rootView, close, payVip, recy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
