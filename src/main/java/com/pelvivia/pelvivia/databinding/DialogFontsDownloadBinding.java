/*
 * Holds references into the dialog_fonts_download layout: a RelativeLayout root with a ProgressBar
 * download_loading, an ImageView iv_close, a LinearLayout ll_bottom, a second RelativeLayout
 * rl_download and two IxsatixTextViews, tv_cancel and tv_download. inflate builds the tree,
 * optionally attaches it and calls bind, which resolves the six ids in that order. Either all six
 * are found and a binding is returned, or a NullPointerException names the first id that was
 * absent.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class DialogFontsDownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar downloadLoading;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RelativeLayout rlDownload;

  @NonNull
  public final IxsatixTextView tvCancel;

  @NonNull
  public final IxsatixTextView tvDownload;

  private DialogFontsDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar downloadLoading, @NonNull ImageView ivClose,
      @NonNull LinearLayout llBottom, @NonNull RelativeLayout rlDownload,
      @NonNull IxsatixTextView tvCancel, @NonNull IxsatixTextView tvDownload) {
    this.rootView = rootView;
    this.downloadLoading = downloadLoading;
    this.ivClose = ivClose;
    this.llBottom = llBottom;
    this.rlDownload = rlDownload;
    this.tvCancel = tvCancel;
    this.tvDownload = tvDownload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFontsDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, the parent is still used to compute layout params for the root,
   * so passing the eventual container keeps its sizing rules even if the caller adds the view
   * later. A null parent with attachToParent true fails at addView.
   */
  @NonNull
  public static DialogFontsDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fonts_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFontsDownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.download_loading;
      ProgressBar downloadLoading = rootView.findViewById(id);
      if (downloadLoading == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      // For example, if download_loading through ll_bottom resolve but rl_download does not, the
      // block breaks here with id still set to rl_download, and the message names it.
      id = R.id.rl_download;
      RelativeLayout rlDownload = rootView.findViewById(id);
      if (rlDownload == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      IxsatixTextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_download;
      IxsatixTextView tvDownload = rootView.findViewById(id);
      if (tvDownload == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of the same type, such as
      // tvCancel and tvDownload, would still compile but would bind the wrong views.
      return new DialogFontsDownloadBinding((RelativeLayout) rootView, downloadLoading, ivClose,
          llBottom, rlDownload, tvCancel, tvDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
