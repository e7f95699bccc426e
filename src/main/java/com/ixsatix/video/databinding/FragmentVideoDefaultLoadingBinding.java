/*
 * Binds the fragment_video_default_loading layout: the LinearLayout root, also exposed as content,
 * plus a MaterialProgressBar found by id. Inflation goes through bind, so a tree created here and
 * one passed in from elsewhere get the same check.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.video.R;

public final class FragmentVideoDefaultLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken by casting the root.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final MaterialProgressBar pbImageMarkCategoryResourceLoading;

  private FragmentVideoDefaultLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout content,
      @NonNull MaterialProgressBar pbImageMarkCategoryResourceLoading) {
    this.rootView = rootView;
    this.content = content;
    this.pbImageMarkCategoryResourceLoading = pbImageMarkCategoryResourceLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoDefaultLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoDefaultLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_default_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoDefaultLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block while id still holds the id that failed, so the
    // code after the block can name it in the exception.
    missingId: {
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.pb_image_mark_category_resource_loading;
      // findViewById searches the root and its descendants; a view with this id but another class
      // fails the implicit cast with ClassCastException instead of reaching the null check.
      MaterialProgressBar pbImageMarkCategoryResourceLoading = rootView.findViewById(id);
      if (pbImageMarkCategoryResourceLoading == null) {
        break missingId;
      }

      return new FragmentVideoDefaultLoadingBinding((LinearLayout) rootView, content,
          pbImageMarkCategoryResourceLoading);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
