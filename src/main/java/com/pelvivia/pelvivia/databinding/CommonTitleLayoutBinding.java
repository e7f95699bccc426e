/*
 * Binds the common_title_layout layout, whose root is a FocoTitleBarView. It exposes two
 * ImageViews (iv_close, iv_right), a LinearLayout ll_title and two IxsatixTextViews (tv_right,
 * tv_title). Instances come from inflate, which inflates the layout and delegates to bind, or from
 * bind called directly on an existing tree. bind checks the five ids one after another and either
 * constructs the binding with all of them or throws for the first id it cannot find.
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
import com.pelvivia.pelvivia.widgets.FocoTitleBarView;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class CommonTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final FocoTitleBarView rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final IxsatixTextView tvRight;

  @NonNull
  public final IxsatixTextView tvTitle;

  /**
   * The constructor is private, so every instance passes through bind and its missing-view checks.
   */
  private CommonTitleLayoutBinding(@NonNull FocoTitleBarView rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivRight, @NonNull LinearLayout llTitle, @NonNull IxsatixTextView tvRight,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivRight = ivRight;
    this.llTitle = llTitle;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FocoTitleBarView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonTitleLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // findViewById searches the root and its descendants and returns the first match. The result
      // is cast to the declared type, so a view with this id but a different class throws
      // ClassCastException instead of breaking out.
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_right;
      IxsatixTextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a FocoTitleBarView.
      return new CommonTitleLayoutBinding((FocoTitleBarView) rootView, ivClose, ivRight, llTitle,
          tvRight, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
