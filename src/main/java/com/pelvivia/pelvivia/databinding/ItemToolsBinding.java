/*
 * Wraps item_tools, an ExposureLinearLayout root with one required ImageView reached through
 * ivTool. inflate always goes through bind. bind either returns the holder or throws a
 * NullPointerException naming iv_tool when that child cannot be found.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;

public final class ItemToolsBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final ImageView ivTool;

  private ItemToolsBinding(@NonNull ExposureLinearLayout rootView, @NonNull ImageView ivTool) {
    this.rootView = rootView;
    this.ivTool = ivTool;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToolsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the only id the error message can name is iv_tool.
      id = R.id.iv_tool;
      ImageView ivTool = rootView.findViewById(id);
      if (ivTool == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the top view is an ExposureLinearLayout.
      return new ItemToolsBinding((ExposureLinearLayout) rootView, ivTool);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
