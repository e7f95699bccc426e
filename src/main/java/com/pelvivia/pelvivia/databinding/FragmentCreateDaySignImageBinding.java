/*
 * Binds the day-sign image-creation layout under a ConstraintLayout root: a generate button, a
 * close image, RecyclerViews for images and sizes, a status bar and three text labels. The root is
 * held twice, privately in rootView_ for getRoot and publicly as rootView, and both come from the
 * same view passed to bind. The inflate overloads delegate to bind, which checks eight child IDs
 * in order and throws on the first absent one.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.uikit.widget.StatusBarView;

public final class FragmentCreateDaySignImageBinding implements ViewBinding {
  /**
   * Backs getRoot. The trailing underscore keeps it apart from the public rootView field, which
   * refers to the same instance.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final IxsatixTextView btGenarate;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final RecyclerView recyImage;

  @NonNull
  public final RecyclerView recySize;

  /**
   * Not found by ID. bind fills it with the root view itself, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final StatusBarView topStatus;

  @NonNull
  public final IxsatixTextView tvBg;

  @NonNull
  public final IxsatixTextView tvSize;

  @NonNull
  public final IxsatixTextView tvTitle;

  private FragmentCreateDaySignImageBinding(@NonNull ConstraintLayout rootView_,
      @NonNull IxsatixTextView btGenarate, @NonNull AppCompatImageView ivClose,
      @NonNull RecyclerView recyImage, @NonNull RecyclerView recySize,
      @NonNull ConstraintLayout rootView, @NonNull StatusBarView topStatus,
      @NonNull IxsatixTextView tvBg, @NonNull IxsatixTextView tvSize,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView_ = rootView_;
    this.btGenarate = btGenarate;
    this.ivClose = ivClose;
    this.recyImage = recyImage;
    this.recySize = recySize;
    this.rootView = rootView;
    this.topStatus = topStatus;
    this.tvBg = tvBg;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentCreateDaySignImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateDaySignImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_day_sign_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateDaySignImageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being checked, so the throw after the block names the first view that
    // findViewById could not find.
    missingId: {
      id = R.id.bt_genarate;
      IxsatixTextView btGenarate = rootView.findViewById(id);
      if (btGenarate == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recy_image;
      RecyclerView recyImage = rootView.findViewById(id);
      if (recyImage == null) {
        break missingId;
      }

      id = R.id.recy_size;
      RecyclerView recySize = rootView.findViewById(id);
      if (recySize == null) {
        break missingId;
      }

      // The root layout itself is also exposed as the rootView field.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // The root cast just above runs before this lookup. A root that is not a ConstraintLayout
      // therefore throws ClassCastException before top_status and the later views are checked.
      id = R.id.top_status;
      StatusBarView topStatus = rootView.findViewById(id);
      if (topStatus == null) {
        break missingId;
      }

      id = R.id.tv_bg;
      IxsatixTextView tvBg = rootView.findViewById(id);
      if (tvBg == null) {
        break missingId;
      }

      id = R.id.tv_size;
      IxsatixTextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both the first argument and rootLayout are casts of the same rootView, so rootView_ and
      // rootView end up as one object.
      return new FragmentCreateDaySignImageBinding((ConstraintLayout) rootView, btGenarate, ivClose,
          recyImage, recySize, rootLayout, topStatus, tvBg, tvSize, tvTitle);
    }
    // Only reached through a break. id is the ID that failed, for example R.id.tv_size if the
    // three earlier checks passed and that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
