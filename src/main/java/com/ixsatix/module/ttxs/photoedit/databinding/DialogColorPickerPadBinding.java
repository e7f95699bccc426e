/*
 * Holds typed references to the views of the dialog_color_picker_pad layout: a ColorPickerListView
 * color list, a container, a completion image, a back layout and a title layout. It uses the same
 * colorList_textColorDialog ID and the same field name containerColorPicker as
 * DialogColorPickerBinding, but here the container is a LinearLayout found by its own ID rather
 * than the root. So code written against one binding's containerColorPicker does not compile
 * against the other without change. bind resolves five IDs in order and throws
 * NullPointerException naming the first one missing.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogColorPickerPadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorPickerListView colorListTextColorDialog;

  /**
   * Looked up by container_color_picker, so unlike the ConstraintLayout field of the same name in
   * DialogColorPickerBinding, it is a child of the root and not the root itself.
   */
  @NonNull
  public final LinearLayout containerColorPicker;

  @NonNull
  public final ImageView ivColorPickerComplete;

  @NonNull
  public final LinearLayout llColorPickerBack;

  @NonNull
  public final LinearLayout llTitleLayout;

  private DialogColorPickerPadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorPickerListView colorListTextColorDialog,
      @NonNull LinearLayout containerColorPicker, @NonNull ImageView ivColorPickerComplete,
      @NonNull LinearLayout llColorPickerBack, @NonNull LinearLayout llTitleLayout) {
    this.rootView = rootView;
    this.colorListTextColorDialog = colorListTextColorDialog;
    this.containerColorPicker = containerColorPicker;
    this.ivColorPickerComplete = ivColorPickerComplete;
    this.llColorPickerBack = llColorPickerBack;
    this.llTitleLayout = llTitleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerPadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout parameters and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false, so bind receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.dialog_color_picker_pad, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerPadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id first, so a break leaves id naming the view that was absent.
    missingId: {
      id = R.id.colorList_textColorDialog;
      ColorPickerListView colorListTextColorDialog = rootView.findViewById(id);
      if (colorListTextColorDialog == null) {
        break missingId;
      }

      // Assigned as LinearLayout; a view of another class under this ID throws ClassCastException
      // instead of returning null.
      id = R.id.container_color_picker;
      LinearLayout containerColorPicker = rootView.findViewById(id);
      if (containerColorPicker == null) {
        break missingId;
      }

      id = R.id.iv_color_picker_complete;
      ImageView ivColorPickerComplete = rootView.findViewById(id);
      if (ivColorPickerComplete == null) {
        break missingId;
      }

      // This and ll_title_layout are both required; if both are absent, the error names
      // ll_color_picker_back because it is checked first.
      id = R.id.ll_color_picker_back;
      LinearLayout llColorPickerBack = rootView.findViewById(id);
      if (llColorPickerBack == null) {
        break missingId;
      }

      id = R.id.ll_title_layout;
      LinearLayout llTitleLayout = rootView.findViewById(id);
      if (llTitleLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with a different top view fails
      // with ClassCastException only after all five views were found.
      return new DialogColorPickerPadBinding((ConstraintLayout) rootView, colorListTextColorDialog,
          containerColorPicker, ivColorPickerComplete, llColorPickerBack, llTitleLayout);
    }
    // Converts the stored ID to a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
