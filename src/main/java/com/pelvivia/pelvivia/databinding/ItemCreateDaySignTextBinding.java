/*
 * Binds the item_create_day_sign_text layout: a ConstraintLayout root with a IxsatixTextView, an
 * ImageView and a plain View. The inflate overloads create the tree and pass it to bind. bind
 * finds content, icon_drink and v_line in turn and builds the instance only when all three exist.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemCreateDaySignTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixTextView content;

  @NonNull
  public final ImageView iconDrink;

  /**
   * Bound as a plain View, so the type of the view behind v_line does not matter to bind.
   */
  @NonNull
  public final View vLine;

  private ItemCreateDaySignTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixTextView content, @NonNull ImageView iconDrink, @NonNull View vLine) {
    this.rootView = rootView;
    this.content = content;
    this.iconDrink = iconDrink;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateDaySignTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateDaySignTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_create_day_sign_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateDaySignTextBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID, so a break leaves id pointing at the first absent view. For
    // example, if content is found but icon_drink is not, the exception names icon_drink and
    // v_line is never checked.
    missingId: {
      id = R.id.content;
      IxsatixTextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon_drink;
      ImageView iconDrink = rootView.findViewById(id);
      if (iconDrink == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemCreateDaySignTextBinding((ConstraintLayout) rootView, content, iconDrink,
          vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
