/*
 * Binds the item_dialog_matting_help layout. inflate builds the view tree and attaches it only
 * when asked, then bind finds the three required children by id and wraps them together with the
 * root. The lookups run image first, then tip, then title. The first null stops the process with a
 * NullPointerException that carries that view's resource name.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Holds the views of item_dialog_matting_help under a LinearLayout root: a IxsatixImageView plus
 * tip and title text views.
 */
public final class ItemDialogMattingHelpBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts its argument to LinearLayout, so a root of another type
   * fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixImageView gifViewMattingHelpDialogItem;

  @NonNull
  public final TextView tvMattingHelpDialogItemTip;

  @NonNull
  public final TextView tvMattingHelpDialogItemTitle;

  private ItemDialogMattingHelpBinding(@NonNull LinearLayout rootView,
      @NonNull IxsatixImageView gifViewMattingHelpDialogItem,
      @NonNull TextView tvMattingHelpDialogItemTip,
      @NonNull TextView tvMattingHelpDialogItemTitle) {
    this.rootView = rootView;
    this.gifViewMattingHelpDialogItem = gifViewMattingHelpDialogItem;
    this.tvMattingHelpDialogItemTip = tvMattingHelpDialogItemTip;
    this.tvMattingHelpDialogItemTitle = tvMattingHelpDialogItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogMattingHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's own layout_ attributes get no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogMattingHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params. Attaching is done separately so that this
    // call returns the inflated root for bind rather than the parent. Passing true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_dialog_matting_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogMattingHelpBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Example: if only tv_mattingHelpDialog_item_title is missing, the image and tip lookups pass,
    // id is set to the title id, and the break carries that value to the message below.
    missingId: {
      id = R.id.gifView_mattingHelpDialog_item;
      IxsatixImageView gifViewMattingHelpDialogItem = rootView.findViewById(id);
      if (gifViewMattingHelpDialogItem == null) {
        break missingId;
      }

      id = R.id.tv_mattingHelpDialog_item_tip;
      TextView tvMattingHelpDialogItemTip = rootView.findViewById(id);
      if (tvMattingHelpDialogItemTip == null) {
        break missingId;
      }

      id = R.id.tv_mattingHelpDialog_item_title;
      TextView tvMattingHelpDialogItemTitle = rootView.findViewById(id);
      if (tvMattingHelpDialogItemTitle == null) {
        break missingId;
      }

      return new ItemDialogMattingHelpBinding((LinearLayout) rootView,
          gifViewMattingHelpDialogItem, tvMattingHelpDialogItemTip, tvMattingHelpDialogItemTitle);
    }
    // getResourceName gives the full package:type/entry form of the id, and it throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
