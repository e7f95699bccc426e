/*
 * Gives typed access to the item_edit_filter layout: a RelativeLayout root with a cover image, a
 * circular download progress view, a download container, a title and a vip mark. inflate builds
 * the layout detached, adds it to parent only when asked, and passes the root to bind. bind looks
 * up the five children in field order and returns a fully populated instance, or throws naming the
 * first missing id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.ixsatix.video.R;

public final class ItemEditFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IxsatixImageView coverView;

  @NonNull
  public final CirclePercentView downloadProgress;

  @NonNull
  public final ConstraintLayout downloadView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView vipMark;

  private ItemEditFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull IxsatixImageView coverView, @NonNull CirclePercentView downloadProgress,
      @NonNull ConstraintLayout downloadView, @NonNull TextView titleView,
      @NonNull ImageView vipMark) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.downloadProgress = downloadProgress;
    this.downloadView = downloadView;
    this.titleView = titleView;
    this.vipMark = vipMark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that never attaches; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView separately means the same bind
    // call serves both attached and detached use. It also means attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_edit_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The lookup order decides which id is reported. A layout missing both downloadView and
    // vipMark reports only downloadView, because the break comes before vipMark is checked.
    missingId: {
      id = R.id.coverView;
      IxsatixImageView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      CirclePercentView downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloadView;
      ConstraintLayout downloadView = rootView.findViewById(id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.vipMark;
      ImageView vipMark = rootView.findViewById(id);
      if (vipMark == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; otherwise ClassCastException is
      // thrown after all lookups have succeeded.
      return new ItemEditFilterBinding((RelativeLayout) rootView, coverView, downloadProgress,
          downloadView, titleView, vipMark);
    }
    // Turns the numeric id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
