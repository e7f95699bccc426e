/*
 * Binds fragment_cover_edit, a LinearLayout root holding an ImageCropEditView and two LinearLayout
 * children. Either inflate overload builds the tree and passes it to bind. bind finds the three
 * children in order and returns a binding only when all exist; otherwise it throws
 * NullPointerException naming the missing ID.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.cover.widget.ImageCropEditView;

public final class FragmentCoverEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageCropEditView imageCropView;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llOk;

  private FragmentCoverEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageCropEditView imageCropView, @NonNull LinearLayout llCancel,
      @NonNull LinearLayout llOk) {
    this.rootView = rootView;
    this.imageCropView = imageCropView;
    this.llCancel = llCancel;
    this.llOk = llOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoverEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoverEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; addView does it when asked, so parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cover_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoverEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so a break leaves it pointing at the absent view. For example,
    // a layout without llOk reaches the throw with id equal to R.id.llOk.
    missingId: {
      id = R.id.imageCropView;
      ImageCropEditView imageCropView = rootView.findViewById(id);
      if (imageCropView == null) {
        break missingId;
      }

      id = R.id.llCancel;
      LinearLayout llCancel = rootView.findViewById(id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.llOk;
      LinearLayout llOk = rootView.findViewById(id);
      if (llOk == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentCoverEditBinding((LinearLayout) rootView, imageCropView, llCancel, llOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
