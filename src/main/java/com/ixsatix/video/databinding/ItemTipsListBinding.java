/*
 * Binds a tips list item, a LinearLayout holding an image view named cardView framed by two plain
 * spacer views, to typed fields. Callers either inflate the layout through the overloads or pass
 * an existing root to bind. bind resolves the three children in order and throws naming the first
 * missing one, so every field of a returned binding is non-null.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class ItemTipsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixImageView cardView;

  /**
   * Typed as a plain View, so only generic View operations such as visibility or size are
   * available without a cast.
   */
  @NonNull
  public final View paddingBottomView;

  @NonNull
  public final View paddingTopView;

  private ItemTipsListBinding(@NonNull LinearLayout rootView, @NonNull IxsatixImageView cardView,
      @NonNull View paddingBottomView, @NonNull View paddingTopView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.paddingBottomView = paddingBottomView;
    this.paddingTopView = paddingTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTipsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTipsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view equal to the layout root, which is what bind
    // must receive; attaching happens afterwards when asked.
    View root = inflater.inflate(R.layout.item_tips_list, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTipsListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup leave the block with id still set to the identifier that
    // was being searched for.
    missingId: {
      id = R.id.cardView;
      IxsatixImageView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.paddingBottomView;
      View paddingBottomView = rootView.findViewById(id);
      if (paddingBottomView == null) {
        break missingId;
      }

      id = R.id.paddingTopView;
      View paddingTopView = rootView.findViewById(id);
      if (paddingTopView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException.
      return new ItemTipsListBinding((LinearLayout) rootView, cardView, paddingBottomView,
          paddingTopView);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so, for
    // instance, a missing paddingTopView shows up by name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
