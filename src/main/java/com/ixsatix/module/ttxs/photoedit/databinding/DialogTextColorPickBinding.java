/*
 * Binds the text color pick dialog layout. Its ConstraintLayout root holds a ColorListView from
 * the imageedit view package and three TextViews, for color, completed and gradient. bind is the
 * single place where the four children are found; inflate only inflates, attaches when asked and
 * delegates to it. The fields are final and set once in the private constructor, so a binding
 * always refers to the views of the one root it was built from.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorListView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogTextColorPickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ColorListView, so the view with this id must be that class or a subclass. Otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ColorListView colorListTextColorDialog;

  @NonNull
  public final TextView tvTextColorDialogColor;

  @NonNull
  public final TextView tvTextColorDialogCompleted;

  @NonNull
  public final TextView tvTextColorDialogGradient;

  private DialogTextColorPickBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorListView colorListTextColorDialog,
      @NonNull TextView tvTextColorDialogColor, @NonNull TextView tvTextColorDialogCompleted,
      @NonNull TextView tvTextColorDialogGradient) {
    this.rootView = rootView;
    this.colorListTextColorDialog = colorListTextColorDialog;
    this.tvTextColorDialogColor = tvTextColorDialogColor;
    this.tvTextColorDialogCompleted = tvTextColorDialogCompleted;
    this.tvTextColorDialogGradient = tvTextColorDialogGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextColorPickBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, exactly as the three-argument overload called with those values.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextColorPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches with addView only when attachToParent is true. That case
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_text_color_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextColorPickBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The four ids are checked in this order: color list, color, completed, gradient. If only
    // tv_textColorDialog_completed is missing, two lookups succeed and the third breaks. The
    // gradient view is then never searched, and the message names the completed view.
    missingId: {
      id = R.id.colorList_textColorDialog;
      ColorListView colorListTextColorDialog = rootView.findViewById(id);
      if (colorListTextColorDialog == null) {
        break missingId;
      }

      id = R.id.tv_textColorDialog_color;
      TextView tvTextColorDialogColor = rootView.findViewById(id);
      if (tvTextColorDialogColor == null) {
        break missingId;
      }

      id = R.id.tv_textColorDialog_completed;
      TextView tvTextColorDialogCompleted = rootView.findViewById(id);
      if (tvTextColorDialogCompleted == null) {
        break missingId;
      }

      id = R.id.tv_textColorDialog_gradient;
      TextView tvTextColorDialogGradient = rootView.findViewById(id);
      if (tvTextColorDialogGradient == null) {
        break missingId;
      }

      // All four children exist at this point; only the root's type can still fail, through this
      // cast.
      return new DialogTextColorPickBinding((ConstraintLayout) rootView, colorListTextColorDialog,
          tvTextColorDialogColor, tvTextColorDialogCompleted, tvTextColorDialogGradient);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
