/*
 * Binds fragment_canvas_ratio, a ConstraintLayout root whose fifteen required children are text
 * views, image views, two radio buttons, two RelativeLayouts and a HorizontalScrollView. Both
 * inflate overloads inflate the layout and hand the root to bind, which builds the binding only if
 * every lookup succeeds. Resource IDs containing underscores map to field names without them, so
 * R.id.ratio16_9 becomes ratio169 and R.id.sv_ratio becomes svRatio. The binding only holds
 * references and sets no listeners or view state.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentCanvasRatioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adjustTitle;

  @NonNull
  public final TextView bottomBackgroundTextView;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final RadioButton fillButton;

  @NonNull
  public final RadioButton fitButton;

  @NonNull
  public final ImageView ivRatioDy;

  @NonNull
  public final ImageView ivRatioDy67;

  @NonNull
  public final TextView ratio11;

  @NonNull
  public final TextView ratio169;

  @NonNull
  public final TextView ratio34;

  @NonNull
  public final TextView ratio43;

  /**
   * ratio11, ratio169, ratio34, ratio43 and ratioOriginal are TextViews, but ratio67 and ratio916
   * are RelativeLayouts. Code handling all of these fields uniformly can only rely on the View
   * type.
   */
  @NonNull
  public final RelativeLayout ratio67;

  @NonNull
  public final RelativeLayout ratio916;

  @NonNull
  public final TextView ratioOriginal;

  @NonNull
  public final HorizontalScrollView svRatio;

  private FragmentCanvasRatioBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adjustTitle, @NonNull TextView bottomBackgroundTextView,
      @NonNull ImageView confirmButton, @NonNull RadioButton fillButton,
      @NonNull RadioButton fitButton, @NonNull ImageView ivRatioDy,
      @NonNull ImageView ivRatioDy67, @NonNull TextView ratio11, @NonNull TextView ratio169,
      @NonNull TextView ratio34, @NonNull TextView ratio43, @NonNull RelativeLayout ratio67,
      @NonNull RelativeLayout ratio916, @NonNull TextView ratioOriginal,
      @NonNull HorizontalScrollView svRatio) {
    this.rootView = rootView;
    this.adjustTitle = adjustTitle;
    this.bottomBackgroundTextView = bottomBackgroundTextView;
    this.confirmButton = confirmButton;
    this.fillButton = fillButton;
    this.fitButton = fitButton;
    this.ivRatioDy = ivRatioDy;
    this.ivRatioDy67 = ivRatioDy67;
    this.ratio11 = ratio11;
    this.ratio169 = ratio169;
    this.ratio34 = ratio34;
    this.ratio43 = ratio43;
    this.ratio67 = ratio67;
    this.ratio916 = ratio916;
    this.ratioOriginal = ratioOriginal;
    this.svRatio = svRatio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCanvasRatioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCanvasRatioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false during inflation, and attaching happens only through addView
    // below. addView throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_canvas_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCanvasRatioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single failure exit. Each null lookup breaks out with id still
    // naming the view that was not found, and the code after the block reports it.
    missingId: {
      id = R.id.adjustTitle;
      TextView adjustTitle = rootView.findViewById(id);
      if (adjustTitle == null) {
        break missingId;
      }

      id = R.id.bottomBackgroundTextView;
      TextView bottomBackgroundTextView = rootView.findViewById(id);
      if (bottomBackgroundTextView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.fillButton;
      RadioButton fillButton = rootView.findViewById(id);
      if (fillButton == null) {
        break missingId;
      }

      id = R.id.fitButton;
      RadioButton fitButton = rootView.findViewById(id);
      if (fitButton == null) {
        break missingId;
      }

      id = R.id.ivRatioDy;
      ImageView ivRatioDy = rootView.findViewById(id);
      if (ivRatioDy == null) {
        break missingId;
      }

      id = R.id.ivRatioDy6_7;
      // findViewById searches rootView and its descendants and returns the first view with that
      // ID, cast to the declared type. A view with this ID but a different class fails with
      // ClassCastException.
      ImageView ivRatioDy67 = rootView.findViewById(id);
      if (ivRatioDy67 == null) {
        break missingId;
      }

      id = R.id.ratio1_1;
      TextView ratio11 = rootView.findViewById(id);
      if (ratio11 == null) {
        break missingId;
      }

      id = R.id.ratio16_9;
      TextView ratio169 = rootView.findViewById(id);
      if (ratio169 == null) {
        break missingId;
      }

      id = R.id.ratio3_4;
      TextView ratio34 = rootView.findViewById(id);
      if (ratio34 == null) {
        break missingId;
      }

      id = R.id.ratio4_3;
      TextView ratio43 = rootView.findViewById(id);
      if (ratio43 == null) {
        break missingId;
      }

      id = R.id.ratio6_7;
      RelativeLayout ratio67 = rootView.findViewById(id);
      if (ratio67 == null) {
        break missingId;
      }

      id = R.id.ratio9_16;
      RelativeLayout ratio916 = rootView.findViewById(id);
      if (ratio916 == null) {
        break missingId;
      }

      id = R.id.ratioOriginal;
      TextView ratioOriginal = rootView.findViewById(id);
      if (ratioOriginal == null) {
        break missingId;
      }

      id = R.id.sv_ratio;
      HorizontalScrollView svRatio = rootView.findViewById(id);
      if (svRatio == null) {
        break missingId;
      }

      // All fifteen children were found at this point. The root cast throws ClassCastException
      // when bind is given a view that is not a ConstraintLayout.
      return new FragmentCanvasRatioBinding((ConstraintLayout) rootView, adjustTitle,
          bottomBackgroundTextView, confirmButton, fillButton, fitButton, ivRatioDy, ivRatioDy67,
          ratio11, ratio169, ratio34, ratio43, ratio67, ratio916, ratioOriginal, svRatio);
    }
    // For example, if only svRatio is missing, every earlier lookup succeeds, id is left as
    // R.id.sv_ratio, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
