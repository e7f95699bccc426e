/*
 * Caches the four child views of the mosaic shape guide layout: a RelativeLayout that holds a GIF
 * view, a close image and two text views. Both inflate overloads build the view tree and pass it
 * to bind. bind finds each child by ID once and stores it in a final field. If any child is
 * absent, bind throws a NullPointerException that names the first absent ID.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

import pl.droidsonroids.gif.GifImageView;

public final class LayoutMosaicShapeGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifImageView gifIvMosaicShapeGuide;

  @NonNull
  public final ImageView ivShapeGuideClose;

  @NonNull
  public final TextView tvShapeGuideTip;

  @NonNull
  public final TextView tvShapeGuideTitle;

  private LayoutMosaicShapeGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull GifImageView gifIvMosaicShapeGuide, @NonNull ImageView ivShapeGuideClose,
      @NonNull TextView tvShapeGuideTip, @NonNull TextView tvShapeGuideTitle) {
    this.rootView = rootView;
    this.gifIvMosaicShapeGuide = gifIvMosaicShapeGuide;
    this.ivShapeGuideClose = ivShapeGuideClose;
    this.tvShapeGuideTip = tvShapeGuideTip;
    this.tvShapeGuideTitle = tvShapeGuideTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMosaicShapeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMosaicShapeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets parent supply the root's layout params.
    // The root is added by hand only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_mosaic_shape_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMosaicShapeGuideBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after an early break it holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.gifIvMosaicShapeGuide;
      GifImageView gifIvMosaicShapeGuide = rootView.findViewById(id);
      if (gifIvMosaicShapeGuide == null) {
        break missingId;
      }

      id = R.id.ivShapeGuideClose;
      ImageView ivShapeGuideClose = rootView.findViewById(id);
      if (ivShapeGuideClose == null) {
        break missingId;
      }

      id = R.id.tvShapeGuideTip;
      TextView tvShapeGuideTip = rootView.findViewById(id);
      if (tvShapeGuideTip == null) {
        break missingId;
      }

      id = R.id.tvShapeGuideTitle;
      TextView tvShapeGuideTitle = rootView.findViewById(id);
      if (tvShapeGuideTitle == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws.
      return new LayoutMosaicShapeGuideBinding((RelativeLayout) rootView, gifIvMosaicShapeGuide,
          ivShapeGuideClose, tvShapeGuideTip, tvShapeGuideTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
