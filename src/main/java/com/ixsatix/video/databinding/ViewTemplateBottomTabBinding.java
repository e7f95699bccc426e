/*
 * Binds the view_template_bottom_tab layout, whose root is a ConstraintLayout containing four
 * TextViews, three guidelines and a group. inflate builds the root standalone, optionally adds it
 * to a parent, and passes it to bind, which looks up eight child IDs in order and throws a
 * NullPointerException naming the first one missing. Layout IDs written with underscores, such as
 * bottom_background, map to camel-case fields like bottomBackground.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

/**
 * Use the {@link #inflate} or
 * {@link #inflate(LayoutInflater, ViewGroup, boolean)} methods to create
 * a new instance of this generated binding class.
 */
public final class ViewTemplateBottomTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomBackground;

  @NonNull
  public final TextView bottomElement;

  @NonNull
  public final TextView bottomMusic;

  @NonNull
  public final TextView bottomVideo;

  /**
   * Guidelines are ConstraintLayout helpers that position other views without drawing anything;
   * they are still required lookups, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to the views it references, so
   * changing menuGroup affects several views at once.
   */
  @NonNull
  public final Group menuGroup;

  private ViewTemplateBottomTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomBackground, @NonNull TextView bottomElement,
      @NonNull TextView bottomMusic, @NonNull TextView bottomVideo, @NonNull Guideline guideline5,
      @NonNull Guideline guideline6, @NonNull Guideline guideline7, @NonNull Group menuGroup) {
    this.rootView = rootView;
    this.bottomBackground = bottomBackground;
    this.bottomElement = bottomElement;
    this.bottomMusic = bottomMusic;
    this.bottomVideo = bottomVideo;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.menuGroup = menuGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTemplateBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root's layout_ attributes are not turned into LayoutParams
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTemplateBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_template_bottom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTemplateBottomTabBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so the throw can name it after a break.
    int id;
    missingId: {
      id = R.id.bottom_background;
      TextView bottomBackground = rootView.findViewById(id);
      if (bottomBackground == null) {
        break missingId;
      }

      id = R.id.bottom_element;
      TextView bottomElement = rootView.findViewById(id);
      if (bottomElement == null) {
        break missingId;
      }

      id = R.id.bottom_music;
      TextView bottomMusic = rootView.findViewById(id);
      if (bottomMusic == null) {
        break missingId;
      }

      id = R.id.bottom_video;
      TextView bottomVideo = rootView.findViewById(id);
      if (bottomVideo == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = rootView.findViewById(id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = rootView.findViewById(id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = rootView.findViewById(id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.menuGroup;
      Group menuGroup = rootView.findViewById(id);
      if (menuGroup == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout; reached only after all eight
      // lookups succeeded.
      return new ViewTemplateBottomTabBinding((ConstraintLayout) rootView, bottomBackground,
          bottomElement, bottomMusic, bottomVideo, guideline5, guideline6, guideline7, menuGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
