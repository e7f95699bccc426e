/*
 * Binds the item_home_mix_topic_item layout: an image, a title and a plain view under an
 * ExposureConstraintLayout root. inflate creates the tree and calls bind. bind finds the three
 * children by id in order and throws, naming the first missing one, so every field of a returned
 * binding is set.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureConstraintLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemHomeMixTopicItemBinding implements ViewBinding {
  @NonNull
  private final ExposureConstraintLayout rootView;

  @NonNull
  public final IxsatixImageView ivSize;

  @NonNull
  public final IxsatixTextView tvTitle;

  /**
   * Held only as a View, so any type-specific behaviour needs a cast by the caller.
   */
  @NonNull
  public final View vBarrier;

  private ItemHomeMixTopicItemBinding(@NonNull ExposureConstraintLayout rootView,
      @NonNull IxsatixImageView ivSize, @NonNull IxsatixTextView tvTitle,
      @NonNull View vBarrier) {
    this.rootView = rootView;
    this.ivSize = ivSize;
    this.tvTitle = tvTitle;
    this.vBarrier = vBarrier;
  }

  @Override
  @NonNull
  public ExposureConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeMixTopicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeMixTopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added to parent below only when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_mix_topic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeMixTopicItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this block, leaving id set to that child's id.
    missingId: {
      id = R.id.iv_size;
      IxsatixImageView ivSize = rootView.findViewById(id);
      if (ivSize == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_barrier;
      View vBarrier = rootView.findViewById(id);
      if (vBarrier == null) {
        break missingId;
      }

      // The unchecked cast requires an ExposureConstraintLayout root. Any other root type throws
      // ClassCastException once all three lookups have passed.
      return new ItemHomeMixTopicItemBinding((ExposureConstraintLayout) rootView, ivSize, tvTitle,
          vBarrier);
    }
    // Converts the failed id to its resource name, for example the one for tv_title when the title
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
