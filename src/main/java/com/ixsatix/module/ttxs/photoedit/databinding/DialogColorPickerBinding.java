/*
 * Holds typed references to the views of the dialog_color_picker layout: a color list of class
 * ColorPickerListView, a divider view and a completion text view. containerColorPicker is the root
 * itself, not a separate child. inflate builds the tree and passes it to bind, which resolves
 * three IDs in order and throws NullPointerException naming the first one it cannot find.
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

import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorPickerListView colorListTextColorDialog;

  /**
   * bind fills this with the root view cast to ConstraintLayout, so it is the same object that
   * getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout containerColorPicker;

  @NonNull
  public final View divideLineView;

  @NonNull
  public final TextView tvTextColorDialogCompleted;

  private DialogColorPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorPickerListView colorListTextColorDialog,
      @NonNull ConstraintLayout containerColorPicker, @NonNull View divideLineView,
      @NonNull TextView tvTextColorDialogCompleted) {
    this.rootView = rootView;
    this.colorListTextColorDialog = colorListTextColorDialog;
    this.containerColorPicker = containerColorPicker;
    this.divideLineView = divideLineView;
    this.tvTextColorDialogCompleted = tvTextColorDialogCompleted;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the dialog's root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The assignment casts the found view to ColorPickerListView, so a view of another class
      // under this ID throws ClassCastException.
      id = R.id.colorList_textColorDialog;
      ColorPickerListView colorListTextColorDialog = rootView.findViewById(id);
      if (colorListTextColorDialog == null) {
        break missingId;
      }

      // No lookup and no new id value here; a root that is not a ConstraintLayout throws
      // ClassCastException, not the missing-view error.
      ConstraintLayout containerColorPicker = (ConstraintLayout) rootView;

      id = R.id.divide_line_view;
      // Typed as plain View, so any view class with this ID is accepted.
      View divideLineView = rootView.findViewById(id);
      if (divideLineView == null) {
        break missingId;
      }

      id = R.id.tv_textColorDialog_completed;
      TextView tvTextColorDialogCompleted = rootView.findViewById(id);
      if (tvTextColorDialogCompleted == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; rootView fills both the private root and
      // containerColorPicker.
      return new DialogColorPickerBinding((ConstraintLayout) rootView, colorListTextColorDialog,
          containerColorPicker, divideLineView, tvTextColorDialogCompleted);
    }
    // id holds the ID of the first lookup that returned null, which is converted to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
