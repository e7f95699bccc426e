/*
 * Holds typed references to the views of the activity_qrcode_msg_wechat_edit layout: a generate
 * button, a text input, a back image, a title and one tip text view. inflate builds the tree and
 * passes it to bind, or a caller binds an existing tree directly. The button, input, back and
 * title use the same view IDs as ActivityQrcodeMsgLinkEditBinding, so code that uses only those
 * four fields can be written the same way for either screen.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityQrcodeMsgWechatEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnQrcodeMsgGenerate;

  @NonNull
  public final EditText etQrcodeMsg;

  @NonNull
  public final ImageView ivQrcodeMsgBack;

  @NonNull
  public final TextView tvQrcodeMsgTitle;

  /**
   * The only view in this binding whose ID is not shared with the link edit binding; like the
   * others it must be present.
   */
  @NonNull
  public final TextView tvQrcodeMsgWechatTip;

  private ActivityQrcodeMsgWechatEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnQrcodeMsgGenerate, @NonNull EditText etQrcodeMsg,
      @NonNull ImageView ivQrcodeMsgBack, @NonNull TextView tvQrcodeMsgTitle,
      @NonNull TextView tvQrcodeMsgWechatTip) {
    this.rootView = rootView;
    this.btnQrcodeMsgGenerate = btnQrcodeMsgGenerate;
    this.etQrcodeMsg = etQrcodeMsg;
    this.ivQrcodeMsgBack = ivQrcodeMsgBack;
    this.tvQrcodeMsgTitle = tvQrcodeMsgTitle;
    this.tvQrcodeMsgWechatTip = tvQrcodeMsgWechatTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeMsgWechatEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeMsgWechatEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false so that bind receives the inflated root; attaching is done by
    // hand below when it is requested.
    View root = inflater.inflate(R.layout.activity_qrcode_msg_wechat_edit, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeMsgWechatEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last ID tried, so a break out of this block carries the first absent
    // view's ID to the error below.
    missingId: {
      id = R.id.btn_qrcode_msg_generate;
      Button btnQrcodeMsgGenerate = rootView.findViewById(id);
      if (btnQrcodeMsgGenerate == null) {
        break missingId;
      }

      id = R.id.et_qrcode_msg;
      EditText etQrcodeMsg = rootView.findViewById(id);
      if (etQrcodeMsg == null) {
        break missingId;
      }

      id = R.id.iv_qrcode_msg_back;
      ImageView ivQrcodeMsgBack = rootView.findViewById(id);
      if (ivQrcodeMsgBack == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_msg_title;
      TextView tvQrcodeMsgTitle = rootView.findViewById(id);
      if (tvQrcodeMsgTitle == null) {
        break missingId;
      }

      // Last of the five lookups; the order here decides which view is reported when several are
      // missing.
      id = R.id.tv_qrcode_msg_wechat_tip;
      TextView tvQrcodeMsgWechatTip = rootView.findViewById(id);
      if (tvQrcodeMsgWechatTip == null) {
        break missingId;
      }

      // Every required view was found; the root cast throws ClassCastException if the layout's top
      // view is not a ConstraintLayout.
      return new ActivityQrcodeMsgWechatEditBinding((ConstraintLayout) rootView,
          btnQrcodeMsgGenerate, etQrcodeMsg, ivQrcodeMsgBack, tvQrcodeMsgTitle,
          tvQrcodeMsgWechatTip);
    }
    // Converts the numeric ID to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
