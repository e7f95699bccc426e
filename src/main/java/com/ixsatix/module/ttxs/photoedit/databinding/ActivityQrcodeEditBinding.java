/*
 * Gives typed access to the eighteen child views of the QR code editing layout,
 * R.layout.activity_qrcode_edit, and to its ConstraintLayout root. inflate builds that layout and
 * passes its root to bind; bind can also wrap a tree that already exists. bind looks up the
 * eighteen views one by one in alphabetical order of ID and only passes them to the private
 * constructor when all are found. The fields are final and set once, so a binding stays tied to
 * the one tree it was built from.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityQrcodeEditBinding implements ViewBinding {
  /**
   * Returned only through getRoot; bind casts the bound root to ConstraintLayout, so a tree with
   * another root class cannot be bound.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etQrcodeNote;

  @NonNull
  public final ImageView ivQrcodeAvatarCircle;

  @NonNull
  public final ImageView ivQrcodeAvatarSquare;

  @NonNull
  public final ImageView ivQrcodeDeleteAvatar;

  @NonNull
  public final ImageView ivQrcodeResultPic;

  @NonNull
  public final LinearLayout llQrcodeAvatar;

  @NonNull
  public final LinearLayout llQrcodeAvatarItem;

  @NonNull
  public final LinearLayout llQrcodeContentItem;

  /**
   * Declared as FrameLayout although its name starts with ll, so the view under
   * ll_qrcode_menu_item must be a FrameLayout or subclass, and only FrameLayout methods are
   * reachable through this field.
   */
  @NonNull
  public final FrameLayout llQrcodeMenuItem;

  @NonNull
  public final LinearLayout llQrcodeNoteItem;

  @NonNull
  public final TextView tvQrcodeAddAvatar;

  @NonNull
  public final TextView tvQrcodeCancel;

  @NonNull
  public final TextView tvQrcodeConfirm;

  @NonNull
  public final TextView tvQrcodeDownload;

  @NonNull
  public final TextView tvQrcodeLink;

  @NonNull
  public final TextView tvQrcodePicUpload;

  @NonNull
  public final TextView tvQrcodeReplaceAvatar;

  @NonNull
  public final TextView tvQrcodeWechat;

  /**
   * The nineteen parameters use only a few distinct types, so swapping two of the same type still
   * compiles; the argument list in bind must keep exactly this order.
   */
  private ActivityQrcodeEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etQrcodeNote, @NonNull ImageView ivQrcodeAvatarCircle,
      @NonNull ImageView ivQrcodeAvatarSquare, @NonNull ImageView ivQrcodeDeleteAvatar,
      @NonNull ImageView ivQrcodeResultPic, @NonNull LinearLayout llQrcodeAvatar,
      @NonNull LinearLayout llQrcodeAvatarItem, @NonNull LinearLayout llQrcodeContentItem,
      @NonNull FrameLayout llQrcodeMenuItem, @NonNull LinearLayout llQrcodeNoteItem,
      @NonNull TextView tvQrcodeAddAvatar, @NonNull TextView tvQrcodeCancel,
      @NonNull TextView tvQrcodeConfirm, @NonNull TextView tvQrcodeDownload,
      @NonNull TextView tvQrcodeLink, @NonNull TextView tvQrcodePicUpload,
      @NonNull TextView tvQrcodeReplaceAvatar, @NonNull TextView tvQrcodeWechat) {
    this.rootView = rootView;
    this.etQrcodeNote = etQrcodeNote;
    this.ivQrcodeAvatarCircle = ivQrcodeAvatarCircle;
    this.ivQrcodeAvatarSquare = ivQrcodeAvatarSquare;
    this.ivQrcodeDeleteAvatar = ivQrcodeDeleteAvatar;
    this.ivQrcodeResultPic = ivQrcodeResultPic;
    this.llQrcodeAvatar = llQrcodeAvatar;
    this.llQrcodeAvatarItem = llQrcodeAvatarItem;
    this.llQrcodeContentItem = llQrcodeContentItem;
    this.llQrcodeMenuItem = llQrcodeMenuItem;
    this.llQrcodeNoteItem = llQrcodeNoteItem;
    this.tvQrcodeAddAvatar = tvQrcodeAddAvatar;
    this.tvQrcodeCancel = tvQrcodeCancel;
    this.tvQrcodeConfirm = tvQrcodeConfirm;
    this.tvQrcodeDownload = tvQrcodeDownload;
    this.tvQrcodeLink = tvQrcodeLink;
    this.tvQrcodePicUpload = tvQrcodePicUpload;
    this.tvQrcodeReplaceAvatar = tvQrcodeReplaceAvatar;
    this.tvQrcodeWechat = tvQrcodeWechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no parent, and its
    // layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @SuppressLint("ResourceType")
  @NonNull
  public static ActivityQrcodeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root while still letting a non-null parent shape
    // its layout params; attaching, if requested, happens in the next step.
    View root = inflater.inflate(R.layout.activity_qrcode_edit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, as addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeEditBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    // After any break, id holds the ID whose lookup returned null. For example, if
    // ll_qrcode_menu_item is absent, the first eight lookups pass and id stays at
    // R.id.ll_qrcode_menu_item. Later IDs such as tv_qrcode_cancel are never checked, even if they
    // are also missing.
    missingId: {
      id = R.id.et_qrcode_note;
      // findViewById searches rootView and all its descendants, and the result is cast to
      // EditText, so a view of another class with this ID throws ClassCastException instead of
      // breaking out.
      EditText etQrcodeNote = rootView.findViewById(id);
      if (etQrcodeNote == null) {
        break missingId;
      }

      id = R.id.iv_qrcode_avatar_circle;
      ImageView ivQrcodeAvatarCircle = rootView.findViewById(id);
      if (ivQrcodeAvatarCircle == null) {
        break missingId;
      }

      id = R.id.iv_qrcode_avatar_square;
      ImageView ivQrcodeAvatarSquare = rootView.findViewById(id);
      if (ivQrcodeAvatarSquare == null) {
        break missingId;
      }

      id = R.id.iv_qrcode_delete_avatar;
      ImageView ivQrcodeDeleteAvatar = rootView.findViewById(id);
      if (ivQrcodeDeleteAvatar == null) {
        break missingId;
      }

      id = R.id.iv_qrcode_result_pic;
      ImageView ivQrcodeResultPic = rootView.findViewById(id);
      if (ivQrcodeResultPic == null) {
        break missingId;
      }

      id = R.id.ll_qrcode_avatar;
      LinearLayout llQrcodeAvatar = rootView.findViewById(id);
      if (llQrcodeAvatar == null) {
        break missingId;
      }

      id = R.id.ll_qrcode_avatar_item;
      LinearLayout llQrcodeAvatarItem = rootView.findViewById(id);
      if (llQrcodeAvatarItem == null) {
        break missingId;
      }

      id = R.id.ll_qrcode_content_item;
      LinearLayout llQrcodeContentItem = rootView.findViewById(id);
      if (llQrcodeContentItem == null) {
        break missingId;
      }

      id = R.id.ll_qrcode_menu_item;
      FrameLayout llQrcodeMenuItem = rootView.findViewById(id);
      if (llQrcodeMenuItem == null) {
        break missingId;
      }

      id = R.id.ll_qrcode_note_item;
      LinearLayout llQrcodeNoteItem = rootView.findViewById(id);
      if (llQrcodeNoteItem == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_add_avatar;
      TextView tvQrcodeAddAvatar = rootView.findViewById(id);
      if (tvQrcodeAddAvatar == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_cancel;
      TextView tvQrcodeCancel = rootView.findViewById(id);
      if (tvQrcodeCancel == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_confirm;
      TextView tvQrcodeConfirm = rootView.findViewById(id);
      if (tvQrcodeConfirm == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_download;
      TextView tvQrcodeDownload = rootView.findViewById(id);
      if (tvQrcodeDownload == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_link;
      TextView tvQrcodeLink = rootView.findViewById(id);
      if (tvQrcodeLink == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_pic_upload;
      TextView tvQrcodePicUpload = rootView.findViewById(id);
      if (tvQrcodePicUpload == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_replace_avatar;
      TextView tvQrcodeReplaceAvatar = rootView.findViewById(id);
      if (tvQrcodeReplaceAvatar == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_wechat;
      TextView tvQrcodeWechat = rootView.findViewById(id);
      if (tvQrcodeWechat == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null; the root cast throws
      // ClassCastException if the tree's root is not a ConstraintLayout.
      return new ActivityQrcodeEditBinding((ConstraintLayout) rootView, etQrcodeNote,
          ivQrcodeAvatarCircle, ivQrcodeAvatarSquare, ivQrcodeDeleteAvatar, ivQrcodeResultPic,
          llQrcodeAvatar, llQrcodeAvatarItem, llQrcodeContentItem, llQrcodeMenuItem,
          llQrcodeNoteItem, tvQrcodeAddAvatar, tvQrcodeCancel, tvQrcodeConfirm, tvQrcodeDownload,
          tvQrcodeLink, tvQrcodePicUpload, tvQrcodeReplaceAvatar, tvQrcodeWechat);
    }
    // getResourceName expands the numeric ID to its full package:type/entry name, so the message
    // reads like "Missing required view with ID: <package>:id/ll_qrcode_menu_item".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
