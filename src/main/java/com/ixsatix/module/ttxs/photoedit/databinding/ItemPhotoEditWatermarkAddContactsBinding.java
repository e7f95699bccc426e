/*
 * Binds the item_photo_edit_watermark_add_contacts row: a LinearLayout root holding an ImageView
 * and a TextView. inflate creates the view tree and hands it to bind, which looks up both children
 * in declaration order and constructs the binding only when both are found; otherwise it throws
 * with the resource name of the first id that came back null.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemPhotoEditWatermarkAddContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPhotoEditWatermarkAddContacts;

  @NonNull
  public final TextView tvPhotoEditWatermarkAddContacts;

  /**
   * Both children must be non-null here; bind is the only caller and guarantees it.
   */
  private ItemPhotoEditWatermarkAddContactsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPhotoEditWatermarkAddContacts,
      @NonNull TextView tvPhotoEditWatermarkAddContacts) {
    this.rootView = rootView;
    this.ivPhotoEditWatermarkAddContacts = ivPhotoEditWatermarkAddContacts;
    this.tvPhotoEditWatermarkAddContacts = tvPhotoEditWatermarkAddContacts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoEditWatermarkAddContactsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoEditWatermarkAddContactsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_edit_watermark_add_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoEditWatermarkAddContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that failed; for
    // example, if the ImageView is found but the TextView is not, the second assignment has
    // already run and the message carries the resource name of
    // tv_photo_edit_watermark_add_contacts.
    missingId: {
      id = R.id.iv_photo_edit_watermark_add_contacts;
      ImageView ivPhotoEditWatermarkAddContacts = rootView.findViewById(id);
      if (ivPhotoEditWatermarkAddContacts == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_add_contacts;
      TextView tvPhotoEditWatermarkAddContacts = rootView.findViewById(id);
      if (tvPhotoEditWatermarkAddContacts == null) {
        break missingId;
      }

      return new ItemPhotoEditWatermarkAddContactsBinding((LinearLayout) rootView,
          ivPhotoEditWatermarkAddContacts, tvPhotoEditWatermarkAddContacts);
    }
    // getResourceName turns the numeric id back into its full resource name so the error is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
