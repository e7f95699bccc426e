/*
 * Wraps the fragment_edit_stroke_tips layout, a LinearLayout root holding a close control, two
 * step images with their texts, and a navigation ConstraintLayout. The inflate overloads build the
 * tree and call bind, which resolves the eight children by ID in field order and throws a
 * NullPointerException naming the first one that is absent. Only a fully resolved set of views
 * reaches the private constructor, and getRoot returns the root typed as LinearLayout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.AutoScaleTextView;

public final class FragmentEditStrokeTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final IxsatixImageView imgStep1;

  @NonNull
  public final IxsatixImageView imgStep2;

  @NonNull
  public final ConstraintLayout navigationLayout;

  @NonNull
  public final TextView textStep1;

  @NonNull
  public final TextView textStep1Desc;

  /**
   * Typed as AutoScaleTextView, so the view under this ID must be that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final AutoScaleTextView textStep2;

  /**
   * Filled from the ID textStep2_ll; the field name differs from the ID only in dropping the
   * underscore.
   */
  @NonNull
  public final LinearLayout textStep2Ll;

  private FragmentEditStrokeTipsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeView, @NonNull IxsatixImageView imgStep1,
      @NonNull IxsatixImageView imgStep2, @NonNull ConstraintLayout navigationLayout,
      @NonNull TextView textStep1, @NonNull TextView textStep1Desc,
      @NonNull AutoScaleTextView textStep2, @NonNull LinearLayout textStep2Ll) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.imgStep1 = imgStep1;
    this.imgStep2 = imgStep2;
    this.navigationLayout = navigationLayout;
    this.textStep1 = textStep1;
    this.textStep1Desc = textStep1Desc;
    this.textStep2 = textStep2;
    this.textStep2Ll = textStep2Ll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditStrokeTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditStrokeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent out of inflation except for layout params; the root is
    // attached afterwards only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_stroke_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditStrokeTipsBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.closeView;
      ImageView closeView = rootView.findViewById(id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.imgStep1;
      // Both step images are IxsatixImageView; a view of another class under these IDs fails with
      // ClassCastException rather than the missing-view error.
      IxsatixImageView imgStep1 = rootView.findViewById(id);
      if (imgStep1 == null) {
        break missingId;
      }

      id = R.id.imgStep2;
      IxsatixImageView imgStep2 = rootView.findViewById(id);
      if (imgStep2 == null) {
        break missingId;
      }

      id = R.id.navigationLayout;
      ConstraintLayout navigationLayout = rootView.findViewById(id);
      if (navigationLayout == null) {
        break missingId;
      }

      id = R.id.textStep1;
      TextView textStep1 = rootView.findViewById(id);
      if (textStep1 == null) {
        break missingId;
      }

      id = R.id.textStep1Desc;
      TextView textStep1Desc = rootView.findViewById(id);
      if (textStep1Desc == null) {
        break missingId;
      }

      id = R.id.textStep2;
      AutoScaleTextView textStep2 = rootView.findViewById(id);
      if (textStep2 == null) {
        break missingId;
      }

      // If only this last view is absent, the seven earlier lookups have already run and id holds
      // R.id.textStep2_ll for the message.
      id = R.id.textStep2_ll;
      LinearLayout textStep2Ll = rootView.findViewById(id);
      if (textStep2Ll == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, matching the type getRoot returns.
      return new FragmentEditStrokeTipsBinding((LinearLayout) rootView, closeView, imgStep1,
          imgStep2, navigationLayout, textStep1, textStep1Desc, textStep2, textStep2Ll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
