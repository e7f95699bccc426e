/*
 * Gives typed access to an inflated item layout with a LinearLayout root, an icon image view, a
 * second image view and a title text view. inflate builds the view tree and hands it to bind,
 * which fills the three public fields. getRoot returns the root typed as LinearLayout, so callers
 * need no cast.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemHighlightPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixImageView ivIcon;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemHighlightPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull IxsatixImageView ivIcon, @NonNull ImageView ivVip,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivVip = ivVip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHighlightPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, inflation uses it only for layout parameters. The view joins the
   * parent through addView only when attachToParent is true, and that case requires the parent to
   * be non-null.
   */
  @NonNull
  public static ItemHighlightPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_highlight_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHighlightPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      IxsatixImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemHighlightPreviewBinding((LinearLayout) rootView, ivIcon, ivVip, tvTitle);
    }
    // Reached only through a break. getResourceName turns the missing integer ID into its resource
    // name, so the message shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
