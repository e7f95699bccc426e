/*
 * Binds item_template_group, whose root is an ExposureFrameLayoutView containing an image view, a
 * second ImageView and a text view. bind looks up the three children by id and reuses the root for
 * the rlRoot field, so rlRoot and getRoot return the same object. Any absent child stops binding
 * with a NullPointerException carrying that child's resource name.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureFrameLayoutView;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemTemplateGroupBinding implements ViewBinding {
  @NonNull
  private final ExposureFrameLayoutView rootView;

  @NonNull
  public final IxsatixImageView ivTemplate;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ExposureFrameLayoutView rlRoot;

  @NonNull
  public final IxsatixTextView tvGroupCount;

  private ItemTemplateGroupBinding(@NonNull ExposureFrameLayoutView rootView,
      @NonNull IxsatixImageView ivTemplate, @NonNull ImageView ivVip,
      @NonNull ExposureFrameLayoutView rlRoot, @NonNull IxsatixTextView tvGroupCount) {
    this.rootView = rootView;
    this.ivTemplate = ivTemplate;
    this.ivVip = ivVip;
    this.rlRoot = rlRoot;
    this.tvGroupCount = tvGroupCount;
  }

  @Override
  @NonNull
  public ExposureFrameLayoutView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding afterwards keeps the layout params from the
    // parent, while attachToParent decides the placement.
    View root = inflater.inflate(R.layout.item_template_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateGroupBinding bind(@NonNull View rootView) {
    // id is written just before each search, so on a break it names the lookup that failed. For
    // example, a root missing only tv_group_count passes iv_template and iv_vip and reports
    // tv_group_count.
    int id;
    missingId: {
      id = R.id.iv_template;
      IxsatixImageView ivTemplate = rootView.findViewById(id);
      if (ivTemplate == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      // rlRoot is the root view itself rather than a looked-up child, so there is no null check or
      // id update here. A root of the wrong type throws ClassCastException instead.
      ExposureFrameLayoutView rlRoot = (ExposureFrameLayoutView) rootView;

      id = R.id.tv_group_count;
      IxsatixTextView tvGroupCount = rootView.findViewById(id);
      if (tvGroupCount == null) {
        break missingId;
      }

      // The same root is passed twice, once as rootView and once as rlRoot.
      return new ItemTemplateGroupBinding((ExposureFrameLayoutView) rootView, ivTemplate, ivVip,
          rlRoot, tvGroupCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
