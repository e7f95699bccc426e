/*
 * Wraps the tutorial-item layout, a card whose root is also exposed as cvTutorial and which holds
 * one required image view. Both inflate overloads lead into bind. bind looks up the image by id
 * and either builds the binding or throws an exception naming the absent id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureIxsatixImageView;

public final class ItemTutorialItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvTutorial;

  @NonNull
  public final ExposureIxsatixImageView ivTutorial;

  private ItemTutorialItemBinding(@NonNull CardView rootView, @NonNull CardView cvTutorial,
      @NonNull ExposureIxsatixImageView ivTutorial) {
    this.rootView = rootView;
    this.cvTutorial = cvTutorial;
    this.ivTutorial = ivTutorial;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so attaching is done by hand
    // below; a true flag with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.item_tutorial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialItemBinding bind(@NonNull View rootView) {
    // The root view itself is the tutorial card.
    CardView cvTutorial = (CardView) rootView;

    int id;
    // The labelled block lets a failed lookup skip the constructor and jump to the shared error
    // path, with id still holding the id that was just looked up.
    missingId: {
      id = R.id.iv_tutorial;
      ExposureIxsatixImageView ivTutorial = rootView.findViewById(id);
      if (ivTutorial == null) {
        break missingId;
      }

      return new ItemTutorialItemBinding((CardView) rootView, cvTutorial, ivTutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
