/*
 * Binds the watermark add-contacts dialog layout, a LinearLayout root with a RecyclerView and a
 * cancel TextView. The inflate path and the bind path meet in bind, which looks up the two
 * children by id in that order. It then either constructs the binding with both or throws. The
 * binding only keeps the references and adds no behaviour of its own.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogPhotoEditWatermarkContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only exposed here; nothing in this class sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvPhotoEditWatermarkAddContacts;

  @NonNull
  public final TextView tvPhotoEditWatermarkAddContactsCancel;

  private DialogPhotoEditWatermarkContactsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPhotoEditWatermarkAddContacts,
      @NonNull TextView tvPhotoEditWatermarkAddContactsCancel) {
    this.rootView = rootView;
    this.rvPhotoEditWatermarkAddContacts = rvPhotoEditWatermarkAddContacts;
    this.tvPhotoEditWatermarkAddContactsCancel = tvPhotoEditWatermarkAddContactsCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoEditWatermarkContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoEditWatermarkContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false still lets the inflater build the root's layout params against
    // that parent without adding the root to it. The explicit addView below is the only attach
    // step.
    View root = inflater.inflate(R.layout.dialog_photo_edit_watermark_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoEditWatermarkContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the list is missing, the block ends at once and the cancel text is never searched. The
    // message therefore names rv_photo_edit_watermark_add_contacts even when both views are
    // absent.
    missingId: {
      id = R.id.rv_photo_edit_watermark_add_contacts;
      RecyclerView rvPhotoEditWatermarkAddContacts = rootView.findViewById(id);
      if (rvPhotoEditWatermarkAddContacts == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_add_contacts_cancel;
      TextView tvPhotoEditWatermarkAddContactsCancel = rootView.findViewById(id);
      if (tvPhotoEditWatermarkAddContactsCancel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast only after both children were found.
      return new DialogPhotoEditWatermarkContactsBinding((LinearLayout) rootView,
          rvPhotoEditWatermarkAddContacts, tvPhotoEditWatermarkAddContactsCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
