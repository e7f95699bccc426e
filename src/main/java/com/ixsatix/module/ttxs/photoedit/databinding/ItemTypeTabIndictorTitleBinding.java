/*
 * Binds the item_type_tab_indictor_title layout, whose root is a single TextView. bind needs no
 * lookups: it casts the root and stores it twice, once returned by getRoot and once as thickness.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

import java.util.Objects;

public final class ItemTypeTabIndictorTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same TextView object as rootView, not a separate child.
   */
  @NonNull
  public final TextView thickness;

  private ItemTypeTabIndictorTitleBinding(@NonNull TextView rootView, @NonNull TextView thickness) {
    this.rootView = rootView;
    this.thickness = thickness;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypeTabIndictorTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTypeTabIndictorTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the TextView root comes back directly, then adds it to parent only when
    // requested.
    View root = inflater.inflate(R.layout.item_type_tab_indictor_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTypeTabIndictorTitleBinding bind(@NonNull View rootView) {
    // This check is needed because no findViewById call follows that would fail on null. Without
    // it, casting null succeeds and yields a binding whose fields are null.
    Objects.requireNonNull(rootView, "rootView");

    TextView thickness = (TextView) rootView;

    return new ItemTypeTabIndictorTitleBinding((TextView) rootView, thickness);
  }
}
