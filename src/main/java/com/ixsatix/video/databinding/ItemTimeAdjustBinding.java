/*
 * Holds the inflated time-adjust item layout and its single TrackClipView child. Both inflate
 * overloads funnel into bind, which finds the child by id and constructs the holder, or throws if
 * the child is absent.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.template.view.track.TrackClipView;

public final class ItemTimeAdjustBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TrackClipView ivFrame;

  private ItemTimeAdjustBinding(@NonNull FrameLayout rootView, @NonNull TrackClipView ivFrame) {
    this.rootView = rootView;
    this.ivFrame = ivFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout attributes take effect only once the view is later added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_time_adjust, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeAdjustBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ivFrame;
      // findViewById also searches descendants of the root, so the child may sit at any depth; a
      // null result jumps straight to the error path.
      TrackClipView ivFrame = rootView.findViewById(id);
      if (ivFrame == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException before a binding exists.
      return new ItemTimeAdjustBinding((FrameLayout) rootView, ivFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
