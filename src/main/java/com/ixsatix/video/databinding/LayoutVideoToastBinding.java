/*
 * Binds layout_video_toast: a LinearLayout root with one TextView, tvToast. Both inflate overloads
 * end in bind, which looks up tvToast and either returns the binding or throws naming the missing
 * id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class LayoutVideoToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvToast;

  private LayoutVideoToastBinding(@NonNull LinearLayout rootView, @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the layout root rather than parent, and parent still supplies layout
    // params; attaching is done separately below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_video_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoToastBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // With a single lookup, the only possible break is for tvToast, so a NullPointerException
    // thrown here always names that id.
    missingId: {
      id = R.id.tvToast;
      TextView tvToast = rootView.findViewById(id);
      if (tvToast == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new LayoutVideoToastBinding((LinearLayout) rootView, tvToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
