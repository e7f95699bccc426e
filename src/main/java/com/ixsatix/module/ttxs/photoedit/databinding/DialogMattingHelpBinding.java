/*
 * Holds typed references to the views of the matting help dialog layout, whose LinearLayout root
 * contains a close ImageView, a RecyclerView and a title TextView. Both inflate overloads turn the
 * layout into views and pass the root to bind, which callers can also use directly on a root they
 * inflated themselves. bind resolves every child by id before it calls the private constructor, so
 * any instance it returns has all three references filled.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogMattingHelpBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view handed to bind, not a child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMattingHelpDialogClose;

  @NonNull
  public final RecyclerView rcvMattingHelpDialog;

  @NonNull
  public final TextView tvMattingHelpDialogTitle;

  private DialogMattingHelpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMattingHelpDialogClose, @NonNull RecyclerView rcvMattingHelpDialog,
      @NonNull TextView tvMattingHelpDialogTitle) {
    this.rootView = rootView;
    this.ivMattingHelpDialogClose = ivMattingHelpDialogClose;
    this.rcvMattingHelpDialog = rcvMattingHelpDialog;
    this.tvMattingHelpDialogTitle = tvMattingHelpDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMattingHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMattingHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent, when present, only shapes the
    // root's layout params, and attaching happens through addView below. Passing true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_matting_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMattingHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so a break leaves it on the first view not found. A
    // layout lacking only the title gets past the first two checks, and the error names
    // tv_mattingHelpDialog_title.
    missingId: {
      id = R.id.iv_mattingHelpDialog_close;
      ImageView ivMattingHelpDialogClose = rootView.findViewById(id);
      if (ivMattingHelpDialogClose == null) {
        break missingId;
      }

      id = R.id.rcv_mattingHelpDialog;
      RecyclerView rcvMattingHelpDialog = rootView.findViewById(id);
      if (rcvMattingHelpDialog == null) {
        break missingId;
      }

      id = R.id.tv_mattingHelpDialog_title;
      TextView tvMattingHelpDialogTitle = rootView.findViewById(id);
      if (tvMattingHelpDialogTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException, and it does
      // so only after all three lookups have succeeded.
      return new DialogMattingHelpBinding((LinearLayout) rootView, ivMattingHelpDialogClose,
          rcvMattingHelpDialog, tvMattingHelpDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
