/*
 * Wraps the fragment_edit_normal_preview layout: a FrameLayout root, also exposed as
 * editPreviewRoot, containing a FrameLayout edit_preview_progress_root and an IxsatixTextView
 * edit_preview_tv. inflate builds the tree and calls bind. bind finds the two child ids in order,
 * aliases the root as editPreviewRoot, and either returns the binding or throws, naming the first
 * missing id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class FragmentEditNormalPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout editPreviewProgressRoot;

  @NonNull
  public final FrameLayout editPreviewRoot;

  @NonNull
  public final IxsatixTextView editPreviewTv;

  private FragmentEditNormalPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout editPreviewProgressRoot, @NonNull FrameLayout editPreviewRoot,
      @NonNull IxsatixTextView editPreviewTv) {
    this.rootView = rootView;
    this.editPreviewProgressRoot = editPreviewProgressRoot;
    this.editPreviewRoot = editPreviewRoot;
    this.editPreviewTv = editPreviewTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditNormalPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditNormalPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is fixed. The parent only supplies layout params unless attachToParent
    // asks for it to receive the view.
    View root = inflater.inflate(R.layout.fragment_edit_normal_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditNormalPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.edit_preview_progress_root;
      FrameLayout editPreviewProgressRoot = rootView.findViewById(id);
      if (editPreviewProgressRoot == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so editPreviewRoot is always the same object as
      // getRoot(). A root that is not a FrameLayout throws ClassCastException.
      FrameLayout editPreviewRoot = (FrameLayout) rootView;

      id = R.id.edit_preview_tv;
      IxsatixTextView editPreviewTv = rootView.findViewById(id);
      if (editPreviewTv == null) {
        break missingId;
      }

      return new FragmentEditNormalPreviewBinding((FrameLayout) rootView, editPreviewProgressRoot,
          editPreviewRoot, editPreviewTv);
    }
    // For a missing edit_preview_tv, id equals that resource id, and the message reads Missing
    // required view with ID: followed by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
