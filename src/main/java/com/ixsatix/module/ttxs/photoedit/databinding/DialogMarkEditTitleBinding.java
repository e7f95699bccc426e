/*
 * Binds the dialog_mark_edit_title layout to a holder with an ImageView, a RecyclerView and the
 * LinearLayout root exposed twice, as rootView and llRootView. bind checks edit_more and then
 * rv_content by id, throwing NullPointerException that names the first absent view. inflate only
 * produces the tree and delegates to bind.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogMarkEditTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView editMore;

  @NonNull
  public final LinearLayout llRootView;

  @NonNull
  public final RecyclerView rvContent;

  private DialogMarkEditTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView editMore,
      @NonNull LinearLayout llRootView, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.editMore = editMore;
    this.llRootView = llRootView;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarkEditTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarkEditTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false and applied by hand below, so the returned root is always
    // the inflated layout itself rather than the parent.
    View root = inflater.inflate(R.layout.dialog_mark_edit_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarkEditTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_more;
      ImageView editMore = rootView.findViewById(id);
      if (editMore == null) {
        break missingId;
      }

      // This cast sits inside the block after the edit_more check, so a missing edit_more is
      // reported before a wrong root type could raise ClassCastException.
      LinearLayout llRootView = (LinearLayout) rootView;

      // Reassigning id before each lookup keeps the error message matched to the view that was
      // actually being sought.
      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      return new DialogMarkEditTitleBinding((LinearLayout) rootView, editMore, llRootView,
          rvContent);
    }
    // Reached only through a break; a successful bind returns from inside the block and never gets
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
