/*
 * Binds the template replace layout, whose CoordinatorLayout root holds a RelativeLayout
 * bottomSheet, an llBatch row, a SwitchButton, an ImagePickerPanelView and a video RecyclerView.
 * Callers get a binding either from inflate, which inflates and then binds, or from bind on an
 * existing root. bind finds each child by id in a fixed order and throws for the first one it
 * cannot find.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.video.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class FragmentTemplateReplaceBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout bottomSheet;

  @NonNull
  public final LinearLayout llBatch;

  /**
   * findViewById returns a generically typed view, so the view with the pickerView id must be this
   * class or the assignment fails with ClassCastException.
   */
  @NonNull
  public final ImagePickerPanelView pickerView;

  @NonNull
  public final RecyclerView rvVideo;

  @NonNull
  public final SwitchButton switchBatch;

  private FragmentTemplateReplaceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout bottomSheet, @NonNull LinearLayout llBatch,
      @NonNull ImagePickerPanelView pickerView, @NonNull RecyclerView rvVideo,
      @NonNull SwitchButton switchBatch) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.llBatch = llBatch;
    this.pickerView = pickerView;
    this.rvVideo = rvVideo;
    this.switchBatch = switchBatch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateReplaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateReplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_template_replace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateReplaceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bottomSheet;
      RelativeLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.llBatch;
      LinearLayout llBatch = rootView.findViewById(id);
      if (llBatch == null) {
        break missingId;
      }

      id = R.id.pickerView;
      ImagePickerPanelView pickerView = rootView.findViewById(id);
      if (pickerView == null) {
        break missingId;
      }

      id = R.id.rvVideo;
      RecyclerView rvVideo = rootView.findViewById(id);
      if (rvVideo == null) {
        break missingId;
      }

      id = R.id.switchBatch;
      SwitchButton switchBatch = rootView.findViewById(id);
      if (switchBatch == null) {
        break missingId;
      }

      // The cast requires the bound root to be a CoordinatorLayout, and it runs only after all
      // five lookups have passed.
      return new FragmentTemplateReplaceBinding((CoordinatorLayout) rootView, bottomSheet, llBatch,
          pickerView, rvVideo, switchBatch);
    }
    // For example, if only rvVideo is missing, bottomSheet, llBatch and pickerView pass, id is
    // R.id.rvVideo and the exception names it; switchBatch is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
