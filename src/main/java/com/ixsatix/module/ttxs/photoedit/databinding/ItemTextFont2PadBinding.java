/*
 * Binds the item_text_font2_pad layout, whose root is a LinearLayout. It exposes the root and
 * three required children: the download progress view, an image and a name text, with no tip text.
 * inflate builds the tree and hands it to bind. bind checks each child by ID and then returns a
 * binding with all fields set, or throws naming the first ID it could not find.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.text.font.FontCircleProgress;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemTextFont2PadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView. The root itself is cast into this field rather than being
   * found by ID.
   */
  @NonNull
  public final LinearLayout fontSelectLayout;

  @NonNull
  public final FontCircleProgress ivTextFontDownload;

  @NonNull
  public final ImageView ivTextFontName;

  @NonNull
  public final TextView tvTextFontName;

  private ItemTextFont2PadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fontSelectLayout, @NonNull FontCircleProgress ivTextFontDownload,
      @NonNull ImageView ivTextFontName, @NonNull TextView tvTextFontName) {
    this.rootView = rootView;
    this.fontSelectLayout = fontSelectLayout;
    this.ivTextFontDownload = ivTextFontDownload;
    this.ivTextFontName = ivTextFontName;
    this.tvTextFontName = tvTextFontName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextFont2PadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without attaching, so the root view comes back, and it is then added by
   * hand when asked. A parent passed with attachToParent false still gives the root its layout
   * params. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ItemTextFont2PadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_font2_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextFont2PadBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the most recent lookup. After a break it therefore names the
    // missing view; with iv_textFont_name absent, the download view is found and the message names
    // iv_textFont_name.
    missingId: {
      // The cast runs first, so a root that is not a LinearLayout throws ClassCastException before
      // any child is checked.
      LinearLayout fontSelectLayout = (LinearLayout) rootView;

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

      return new ItemTextFont2PadBinding((LinearLayout) rootView, fontSelectLayout,
          ivTextFontDownload, ivTextFontName, tvTextFontName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
