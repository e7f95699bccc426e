/*
 * Wraps the item_lv_text_font layout so callers reach its check icon, container, download
 * indicator, font image and font label through typed fields instead of repeated lookups. Both
 * inflate overloads create the layout and hand its root to bind. bind finds each child by ID,
 * stops at the first one that is absent, and builds the immutable holder. bind can also be called
 * directly on a view that was inflated elsewhere.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.DownLoadingView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemLvTextFontBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it receives to FrameLayout, so a layout whose root is
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCheck;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final DownLoadingView imgDownload;

  @NonNull
  public final ImageView imgFont;

  @NonNull
  public final TextView tvFont;

  private ItemLvTextFontBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCheck,
      @NonNull RelativeLayout container, @NonNull DownLoadingView imgDownload,
      @NonNull ImageView imgFont, @NonNull TextView tvFont) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.container = container;
    this.imgDownload = imgDownload;
    this.imgFont = imgFont;
    this.tvFont = tvFont;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLvTextFontBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLvTextFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself rather than
    // the parent, and bind receives the right view. Attaching is done by hand below. A true
    // attachToParent with a null parent reaches addView on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.item_lv_text_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLvTextFontBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before checking it, and any miss breaks out of this block.
    // The code after the block therefore reports exactly the first absent view in lookup order.
    // findViewById searches the root and all its descendants.
    missingId: {
      id = R.id.btn_check;
      ImageView btnCheck = rootView.findViewById(id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.img_download;
      DownLoadingView imgDownload = rootView.findViewById(id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.img_font;
      ImageView imgFont = rootView.findViewById(id);
      if (imgFont == null) {
        break missingId;
      }

      id = R.id.tv_font;
      TextView tvFont = rootView.findViewById(id);
      if (tvFont == null) {
        break missingId;
      }

      return new ItemLvTextFontBinding((FrameLayout) rootView, btnCheck, container, imgDownload,
          imgFont, tvFont);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // ends in something like id/btn_check rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
