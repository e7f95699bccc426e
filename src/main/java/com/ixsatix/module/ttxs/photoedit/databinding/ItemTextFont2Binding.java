/*
 * Binds the item_text_font2 layout, whose root is a RelativeLayout, and exposes the root and four
 * required child views as typed final fields. Callers either call inflate, which builds the view
 * tree and passes it to bind, or call bind directly on a tree they already have. bind finds each
 * child by ID and returns a filled binding, or throws if any child is absent. Every field is set
 * once in the private constructor, so a binding always refers to the same views.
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

import com.ixsatix.module.ttxs.imageedit.text.font.FontCircleProgress;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemTextFont2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView: bind casts the root into this field rather than finding
   * it by ID.
   */
  @NonNull
  public final RelativeLayout fontSelectLayout;

  @NonNull
  public final FontCircleProgress ivTextFontDownload;

  @NonNull
  public final ImageView ivTextFontName;

  @NonNull
  public final TextView tvTextFontName;

  @NonNull
  public final TextView tvTextFontTip;

  private ItemTextFont2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fontSelectLayout, @NonNull FontCircleProgress ivTextFontDownload,
      @NonNull ImageView ivTextFontName, @NonNull TextView tvTextFontName,
      @NonNull TextView tvTextFontTip) {
    this.rootView = rootView;
    this.fontSelectLayout = fontSelectLayout;
    this.ivTextFontDownload = ivTextFontDownload;
    this.ivTextFontName = ivTextFontName;
    this.tvTextFontName = tvTextFontName;
    this.tvTextFontTip = tvTextFontTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextFont2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToParent false so that the root view, not the parent, comes
   * back. A non-null parent still supplies layout params for the root. When attachToParent is
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ItemTextFont2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_font2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextFont2Binding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its check. If a view is missing, the break leaves id holding
    // that view's ID for the message below. For example, if only tv_textFont_name is absent, the
    // first two lookups pass and the exception names that resource.
    missingId: {
      // This cast comes before any lookup, so a root that is not a RelativeLayout fails here with
      // a ClassCastException.
      RelativeLayout fontSelectLayout = (RelativeLayout) rootView;

      id = R.id.iv_textFont_download;
      FontCircleProgress ivTextFontDownload = rootView.findViewById(id);
      if (ivTextFontDownload == null) {
        break missingId;
      }

      id = R.id.iv_textFont_name;
      ImageView ivTextFontName = rootView.findViewById(id);
      if (ivTextFontName == null) {
        break missingId;
      }

      id = R.id.tv_textFont_name;
      TextView tvTextFontName = rootView.findViewById(id);
      if (tvTextFontName == null) {
        break missingId;
      }

      id = R.id.tv_textFont_tip;
      TextView tvTextFontTip = rootView.findViewById(id);
      if (tvTextFontTip == null) {
        break missingId;
      }

      return new ItemTextFont2Binding((RelativeLayout) rootView, fontSelectLayout,
          ivTextFontDownload, ivTextFontName, tvTextFontName, tvTextFontTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
