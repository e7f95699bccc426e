/*
 * Holds typed references to the views of the activity_qrcode_msg_link_edit layout: a generate
 * button, a text input, a back image, a title and six tip text views. Callers get an instance from
 * inflate, which builds the view tree and passes it to bind, or they call bind on a tree that is
 * already inflated. bind looks up every child by ID once, so later access is a plain field read. A
 * layout that lacks any expected ID fails inside bind, not when the view is first used.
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

public final class ActivityQrcodeMsgLinkEditBinding implements ViewBinding {
  /**
   * The top view of the layout, private and exposed only through getRoot; bind casts it to
   * ConstraintLayout, so a layout with a different root class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnQrcodeMsgGenerate;

  @NonNull
  public final EditText etQrcodeMsg;

  @NonNull
  public final ImageView ivQrcodeMsgBack;

  /**
   * This and the five tip TextViews after it are all required; bind stops at the first one it
   * cannot find.
   */
  @NonNull
  public final TextView tvQrcodeMsgTipCn;

  @NonNull
  public final TextView tvQrcodeMsgTipCom;

  @NonNull
  public final TextView tvQrcodeMsgTipHttp;

  @NonNull
  public final TextView tvQrcodeMsgTipHttps;

  @NonNull
  public final TextView tvQrcodeMsgTipPaste;

  @NonNull
  public final TextView tvQrcodeMsgTipWww;

  @NonNull
  public final TextView tvQrcodeMsgTitle;

  /**
   * Private, so instances come only from bind, which passes an argument only after finding it.
   */
  private ActivityQrcodeMsgLinkEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnQrcodeMsgGenerate, @NonNull EditText etQrcodeMsg,
      @NonNull ImageView ivQrcodeMsgBack, @NonNull TextView tvQrcodeMsgTipCn,
      @NonNull TextView tvQrcodeMsgTipCom, @NonNull TextView tvQrcodeMsgTipHttp,
      @NonNull TextView tvQrcodeMsgTipHttps, @NonNull TextView tvQrcodeMsgTipPaste,
      @NonNull TextView tvQrcodeMsgTipWww, @NonNull TextView tvQrcodeMsgTitle) {
    this.rootView = rootView;
    this.btnQrcodeMsgGenerate = btnQrcodeMsgGenerate;
    this.etQrcodeMsg = etQrcodeMsg;
    this.ivQrcodeMsgBack = ivQrcodeMsgBack;
    this.tvQrcodeMsgTipCn = tvQrcodeMsgTipCn;
    this.tvQrcodeMsgTipCom = tvQrcodeMsgTipCom;
    this.tvQrcodeMsgTipHttp = tvQrcodeMsgTipHttp;
    this.tvQrcodeMsgTipHttps = tvQrcodeMsgTipHttps;
    this.tvQrcodeMsgTipPaste = tvQrcodeMsgTipPaste;
    this.tvQrcodeMsgTipWww = tvQrcodeMsgTipWww;
    this.tvQrcodeMsgTitle = tvQrcodeMsgTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeMsgLinkEditBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeMsgLinkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, so the parent only supplies layout parameters; attaching by
    // hand below lets bind receive the inflated root itself rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_qrcode_msg_link_edit, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeMsgLinkEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so after a break id still names the absent
    // view; for example, if the button is found but et_qrcode_msg is not, the exception reports
    // that EditText's resource name.
    missingId: {
      id = R.id.btn_qrcode_msg_generate;
      // findViewById searches rootView and its descendants; assigning the result to Button casts
      // it, so a view of another class under this ID throws ClassCastException rather than taking
      // the missing-view path.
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

      id = R.id.tv_qrcode_msg_tip_cn;
      TextView tvQrcodeMsgTipCn = rootView.findViewById(id);
      if (tvQrcodeMsgTipCn == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_msg_tip_com;
      TextView tvQrcodeMsgTipCom = rootView.findViewById(id);
      if (tvQrcodeMsgTipCom == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_msg_tip_http;
      TextView tvQrcodeMsgTipHttp = rootView.findViewById(id);
      if (tvQrcodeMsgTipHttp == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_msg_tip_https;
      TextView tvQrcodeMsgTipHttps = rootView.findViewById(id);
      if (tvQrcodeMsgTipHttps == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_msg_tip_paste;
      TextView tvQrcodeMsgTipPaste = rootView.findViewById(id);
      if (tvQrcodeMsgTipPaste == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_msg_tip_www;
      TextView tvQrcodeMsgTipWww = rootView.findViewById(id);
      if (tvQrcodeMsgTipWww == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_msg_title;
      TextView tvQrcodeMsgTitle = rootView.findViewById(id);
      if (tvQrcodeMsgTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new ActivityQrcodeMsgLinkEditBinding((ConstraintLayout) rootView,
          btnQrcodeMsgGenerate, etQrcodeMsg, ivQrcodeMsgBack, tvQrcodeMsgTipCn,
          tvQrcodeMsgTipCom, tvQrcodeMsgTipHttp, tvQrcodeMsgTipHttps, tvQrcodeMsgTipPaste,
          tvQrcodeMsgTipWww, tvQrcodeMsgTitle);
    }
    // Turns the numeric ID left in id into its resource name so the exception text identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
