/*
 * Holds direct references to the views of the fragment_vip_pro layout, so callers do not need to
 * look them up again. A caller either uses an inflate overload, which builds the tree and passes
 * it to bind, or calls bind on a tree it already has. bind finds each required child by ID and
 * stops with the resource name of the first one that is absent. Only after every lookup succeeds
 * does it run the private constructor, so every public field is non-null on any instance.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.uikit.widget.StatusBarView;
import com.ixsatix.foundations.uikit.widget.round.RLRoundLayout;

public final class FragmentVipProBinding implements ViewBinding {
  /**
   * The root of the bound tree, exposed only through getRoot. It is the same object that was
   * passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCopy;

  @NonNull
  public final RLRoundLayout btnRenew;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final ImageView ivBgPro;

  @NonNull
  public final ImageView ivDashLine;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final TextView tvExpireOn;

  @NonNull
  public final TextView tvExpireOnValue;

  @NonNull
  public final TextView tvProId;

  @NonNull
  public final TextView tvRenew;

  private FragmentVipProBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCopy,
      @NonNull RLRoundLayout btnRenew, @NonNull Guideline guideLine, @NonNull ImageView ivBgPro,
      @NonNull ImageView ivDashLine, @NonNull StatusBarView statusBarView,
      @NonNull TextView tvExpireOn, @NonNull TextView tvExpireOnValue, @NonNull TextView tvProId,
      @NonNull TextView tvRenew) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnRenew = btnRenew;
    this.guideLine = guideLine;
    this.ivBgPro = ivBgPro;
    this.ivDashLine = ivDashLine;
    this.statusBarView = statusBarView;
    this.tvExpireOn = tvExpireOn;
    this.tvExpireOnValue = tvExpireOnValue;
    this.tvProId = tvProId;
    this.tvRenew = tvRenew;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipProBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated on its own and nothing is attached. Use the
    // three-argument overload when the parent's layout params must apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root, and a
    // non-null parent only supplies layout params. If attachToParent is true while parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vip_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipProBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the ID of the first view
    // not found. Checks run in field order: if btn_copy exists but btn_renew does not, the message
    // names btn_renew.
    missingId: {
      id = R.id.btn_copy;
      TextView btnCopy = rootView.findViewById(id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_renew;
      RLRoundLayout btnRenew = rootView.findViewById(id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.guideLine;
      Guideline guideLine = rootView.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.iv_bg_pro;
      ImageView ivBgPro = rootView.findViewById(id);
      if (ivBgPro == null) {
        break missingId;
      }

      id = R.id.iv_dash_line;
      ImageView ivDashLine = rootView.findViewById(id);
      if (ivDashLine == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      StatusBarView statusBarView = rootView.findViewById(id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tv_expire_on;
      TextView tvExpireOn = rootView.findViewById(id);
      if (tvExpireOn == null) {
        break missingId;
      }

      id = R.id.tv_expire_on_value;
      TextView tvExpireOnValue = rootView.findViewById(id);
      if (tvExpireOnValue == null) {
        break missingId;
      }

      id = R.id.tv_pro_id;
      TextView tvProId = rootView.findViewById(id);
      if (tvProId == null) {
        break missingId;
      }

      id = R.id.tvRenew;
      TextView tvRenew = rootView.findViewById(id);
      if (tvRenew == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the supplied view is not a ConstraintLayout, even
      // if every child was found.
      return new FragmentVipProBinding((ConstraintLayout) rootView, btnCopy, btnRenew, guideLine,
          ivBgPro, ivDashLine, statusBarView, tvExpireOn, tvExpireOnValue, tvProId, tvRenew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
