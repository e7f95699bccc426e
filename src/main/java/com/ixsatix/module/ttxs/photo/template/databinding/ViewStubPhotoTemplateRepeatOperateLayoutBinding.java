/*
 * Holds typed references to the add and remove image views of the repeat operation layout and to
 * its LinearLayout root. inflate builds the view tree from the layout resource and passes it to
 * bind. bind finds the two image views by id, while the root needs no lookup because it is itself
 * the operate container. An instance exists only after both image views have resolved.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photo.template.R;

public final class ViewStubPhotoTemplateRepeatOperateLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPhotoTemplateAddRepeatLayout;

  @NonNull
  public final ImageView ivPhotoTemplateRemoveRepeatLayout;

  /**
   * Same object as rootView when built by bind.
   */
  @NonNull
  public final LinearLayout llPhotoTemplateRepeatOperate;

  private ViewStubPhotoTemplateRepeatOperateLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPhotoTemplateAddRepeatLayout,
      @NonNull ImageView ivPhotoTemplateRemoveRepeatLayout,
      @NonNull LinearLayout llPhotoTemplateRepeatOperate) {
    this.rootView = rootView;
    this.ivPhotoTemplateAddRepeatLayout = ivPhotoTemplateAddRepeatLayout;
    this.ivPhotoTemplateRemoveRepeatLayout = ivPhotoTemplateRemoveRepeatLayout;
    this.llPhotoTemplateRepeatOperate = llPhotoTemplateRepeatOperate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStubPhotoTemplateRepeatOperateLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStubPhotoTemplateRepeatOperateLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the addView below attaches the root. A null parent with attachToParent set to true
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.view_stub_photo_template_repeat_operate_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStubPhotoTemplateRepeatOperateLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.iv_photo_template_add_repeat_layout;
      ImageView ivPhotoTemplateAddRepeatLayout = (ImageView) rootView.findViewById(id);
      if (ivPhotoTemplateAddRepeatLayout == null) {
        break missingId;
      }

      id = R.id.iv_photo_template_remove_repeat_layout;
      ImageView ivPhotoTemplateRemoveRepeatLayout = (ImageView) rootView.findViewById(id);
      if (ivPhotoTemplateRemoveRepeatLayout == null) {
        break missingId;
      }

      // The root is cast directly, so bind needs a LinearLayout or a subclass. A root of another
      // type throws ClassCastException, and it does so only after both image lookups have
      // succeeded.
      LinearLayout llPhotoTemplateRepeatOperate = (LinearLayout) rootView;

      // The same LinearLayout fills both the private root and the public
      // llPhotoTemplateRepeatOperate field.
      return new ViewStubPhotoTemplateRepeatOperateLayoutBinding(llPhotoTemplateRepeatOperate,
          ivPhotoTemplateAddRepeatLayout, ivPhotoTemplateRemoveRepeatLayout,
          llPhotoTemplateRepeatOperate);
    }
    // id holds whichever image view id was not found, because the labeled block exits right after
    // that lookup. Example: if the add view resolves but the remove view does not, the message
    // names the remove view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
