/*
 * Binds the matting layout's four custom views (magnifier, image, preview and overlay) to final
 * fields. inflate adds the layout's content straight into a caller's container and then binds that
 * container itself. getRoot therefore returns the caller's ViewGroup, and the four lookups search
 * the whole of it. bind can be called on its own on any view that already contains all four ids.
 * The order of the lookups decides which missing id is reported.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.MagnifierMattingView;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.MattingImageView;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.MattingPreView;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.OverlayView;

public final class NewMattingViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MagnifierMattingView magnifierMattingView;

  @NonNull
  public final MattingImageView mattingImageView;

  @NonNull
  public final MattingPreView mattingPreView;

  @NonNull
  public final OverlayView overlayView;

  private NewMattingViewBinding(@NonNull View rootView,
      @NonNull MagnifierMattingView magnifierMattingView,
      @NonNull MattingImageView mattingImageView, @NonNull MattingPreView mattingPreView,
      @NonNull OverlayView overlayView) {
    this.rootView = rootView;
    this.magnifierMattingView = magnifierMattingView;
    this.mattingImageView = mattingImageView;
    this.mattingPreView = mattingPreView;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMattingViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the content is attached to parent and parent becomes the root, so
    // there is nothing else to bind. A null parent stops here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated content to parent, which is why bind
    // receives parent rather than the returned view.
    inflater.inflate(R.layout.new_matting_view, parent);
    return bind(parent);
  }

  @NonNull
  public static NewMattingViewBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing id is reported by resource name.
    int id;
    missingId: {
      id = R.id.magnifierMattingView;
      MagnifierMattingView magnifierMattingView = rootView.findViewById(id);
      if (magnifierMattingView == null) {
        break missingId;
      }

      id = R.id.mattingImageView;
      MattingImageView mattingImageView = rootView.findViewById(id);
      if (mattingImageView == null) {
        break missingId;
      }

      id = R.id.mattingPreView;
      MattingPreView mattingPreView = rootView.findViewById(id);
      if (mattingPreView == null) {
        break missingId;
      }

      id = R.id.overlayView;
      OverlayView overlayView = rootView.findViewById(id);
      if (overlayView == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type works as the root here.
      return new NewMattingViewBinding(rootView, magnifierMattingView, mattingImageView,
          mattingPreView, overlayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
