/*
 * Binds the item_image_style_effect layout: a ConstraintLayout root with one required ImageView.
 * inflate passes the root to bind, and bind returns the wrapper or throws a NullPointerException
 * when iv_image_style_effect is absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemImageStyleEffectBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts its argument to ConstraintLayout, so a root of another
   * type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageStyleEffect;

  private ItemImageStyleEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImageStyleEffect) {
    this.rootView = rootView;
    this.ivImageStyleEffect = ivImageStyleEffect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageStyleEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageStyleEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate does not attach here, so it returns the root itself. A true attachToParent requires
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_image_style_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageStyleEffectBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // With a single lookup, the only id a break can carry is iv_image_style_effect.
    missingId: {
      id = R.id.iv_image_style_effect;
      ImageView ivImageStyleEffect = rootView.findViewById(id);
      if (ivImageStyleEffect == null) {
        break missingId;
      }

      return new ItemImageStyleEffectBinding((ConstraintLayout) rootView, ivImageStyleEffect);
    }
    // getResourceName throws Resources.NotFoundException instead if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
