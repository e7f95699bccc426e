/*
 * Wraps the dialog_element_alpha layout in a holder whose fields point at its LinearLayout root,
 * an alpha MarkSeekBarLayout and a close TextView. Callers either inflate, which builds the view
 * tree and passes it to bind, or call bind on a tree they already have. bind looks up each child
 * by id and throws if any is absent, so a returned holder always has every field set.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogElementAlphaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind gets it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout llElementAlphaRoot;

  @NonNull
  public final MarkSeekBarLayout sblMarkAlpha;

  @NonNull
  public final TextView tvClose;

  private DialogElementAlphaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llElementAlphaRoot, @NonNull MarkSeekBarLayout sblMarkAlpha,
      @NonNull TextView tvClose) {
    this.rootView = rootView;
    this.llElementAlphaRoot = llElementAlphaRoot;
    this.sblMarkAlpha = sblMarkAlpha;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogElementAlphaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogElementAlphaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params while the attach is
    // done by hand below. A true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.dialog_element_alpha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogElementAlphaBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before a missing child is ever reported.
    LinearLayout llElementAlphaRoot = (LinearLayout) rootView;

    int id;
    // Each failed lookup breaks out with id still holding the id it sought, so the exception names
    // the first missing view, e.g. tv_close when only the close text is absent.
    missingId: {
      id = R.id.sbl_mark_alpha;
      MarkSeekBarLayout sblMarkAlpha = rootView.findViewById(id);
      if (sblMarkAlpha == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      return new DialogElementAlphaBinding((LinearLayout) rootView, llElementAlphaRoot, sblMarkAlpha,
          tvClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
