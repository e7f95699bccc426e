/*
 * Holds the item placed between track clips, a FrameLayout root containing a split line image and
 * a transition button image. The inflate overloads create the view and pass its root to bind,
 * which resolves splitLine first, then transitionButton. The holder is built only when both exist;
 * otherwise bind throws with the resource name of the first one missing.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemTranslationViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView splitLine;

  @NonNull
  public final ImageView transitionButton;

  /**
   * Private so instances come only from bind, after both image views have been found.
   */
  private ItemTranslationViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView splitLine,
      @NonNull ImageView transitionButton) {
    this.rootView = rootView;
    this.splitLine = splitLine;
    this.transitionButton = transitionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTranslationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent no LayoutParams are built from the root's layout attributes until the view
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTranslationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result equal to the layout root, which bind needs; attaching is done by the
    // explicit addView below.
    View root = inflater.inflate(R.layout.item_translation_view, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTranslationViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If splitLine is missing, the break leaves before transitionButton is looked up, so only the
    // first absent view is ever reported.
    missingId: {
      id = R.id.splitLine;
      ImageView splitLine = rootView.findViewById(id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.transitionButton;
      ImageView transitionButton = rootView.findViewById(id);
      if (transitionButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException here.
      return new ItemTranslationViewBinding((FrameLayout) rootView, splitLine, transitionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
