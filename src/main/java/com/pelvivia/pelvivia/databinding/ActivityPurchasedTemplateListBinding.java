/*
 * Binds the activity_purchased_template_list layout, which has a LinearLayout root, to typed
 * fields for five required children. inflate builds the tree detached, attaches it only on
 * request, and hands the root to bind. bind looks up each id in turn and either returns an
 * instance with every field set or throws with the first missing id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.uikit.widget.StatusBarView;

public final class ActivityPurchasedTemplateListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final StatusBarView statusBar;

  @NonNull
  public final IxsatixTextView tvBackTip;

  @NonNull
  public final LinearLayout vgTemplateTitle;

  /**
   * The constructor is private, so instances come only from bind, after every argument has been
   * checked non-null.
   */
  private ActivityPurchasedTemplateListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull ImageView ivClose, @NonNull StatusBarView statusBar,
      @NonNull IxsatixTextView tvBackTip, @NonNull LinearLayout vgTemplateTitle) {
    this.rootView = rootView;
    this.container = container;
    this.ivClose = ivClose;
    this.statusBar = statusBar;
    this.tvBackTip = tvBackTip;
    this.vgTemplateTitle = vgTemplateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchasedTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached. The caller owns placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchasedTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root as the return value for bind. The
    // parent argument still supplies layout params.
    View root = inflater.inflate(R.layout.activity_purchased_template_list, parent, false);
    // When attaching, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchasedTemplateListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The first null lookup breaks out of this block to the throw, leaving id at the missing
    // view's id.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_back_tip;
      IxsatixTextView tvBackTip = rootView.findViewById(id);
      if (tvBackTip == null) {
        break missingId;
      }

      id = R.id.vg_template_title;
      LinearLayout vgTemplateTitle = rootView.findViewById(id);
      if (vgTemplateTitle == null) {
        break missingId;
      }

      // Every lookup succeeded by this point. The root cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityPurchasedTemplateListBinding((LinearLayout) rootView, container, ivClose,
          statusBar, tvBackTip, vgTemplateTitle);
    }
    // Resolves the numeric id to its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
