/*
 * Binds the fragment_watermark_edit_style layout, a ScrollView root holding font-name, color and
 * alpha widgets, to typed final fields. The inflate overloads create the tree and delegate to
 * bind. bind looks up each of eight required children by id and throws a NullPointerException
 * naming the first one absent. The root is not bound as a separate field and is reachable only
 * through getRoot.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentWatermarkEditStyleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivPhotoEditWatermarkEditFontName;

  /**
   * Uses the id name iv_text_edit_style_risk_font, the same one the poster pad layout uses; the
   * lookup is confined to this root, so the two layouts can share it without clashing.
   */
  @NonNull
  public final ImageView ivTextEditStyleRiskFont;

  @NonNull
  public final ColorPickerListView lvPhotoEditWatermarkEditColor;

  @NonNull
  public final RelativeLayout rlPhotoEditWatermarkEditFontName;

  @NonNull
  public final RelativeLayout rlPhotoEditWatermarkEditFontRoot;

  /**
   * bind assigns whatever view carries this id, so a view of another class under it fails with
   * ClassCastException.
   */
  @NonNull
  public final MarkSeekBar sbPhotoEditWatermarkEditAlpha;

  @NonNull
  public final TextView tvPhotoEditWatermarkEditAlpha;

  @NonNull
  public final TextView tvPhotoEditWatermarkEditFontName;

  /**
   * Private; the arguments come from bind in declaration order. The ImageView and TextView pairs
   * share types, so swapping them would compile but bind the wrong widgets.
   */
  private FragmentWatermarkEditStyleBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ivPhotoEditWatermarkEditFontName,
      @NonNull ImageView ivTextEditStyleRiskFont,
      @NonNull ColorPickerListView lvPhotoEditWatermarkEditColor,
      @NonNull RelativeLayout rlPhotoEditWatermarkEditFontName,
      @NonNull RelativeLayout rlPhotoEditWatermarkEditFontRoot,
      @NonNull MarkSeekBar sbPhotoEditWatermarkEditAlpha,
      @NonNull TextView tvPhotoEditWatermarkEditAlpha,
      @NonNull TextView tvPhotoEditWatermarkEditFontName) {
    this.rootView = rootView;
    this.ivPhotoEditWatermarkEditFontName = ivPhotoEditWatermarkEditFontName;
    this.ivTextEditStyleRiskFont = ivTextEditStyleRiskFont;
    this.lvPhotoEditWatermarkEditColor = lvPhotoEditWatermarkEditColor;
    this.rlPhotoEditWatermarkEditFontName = rlPhotoEditWatermarkEditFontName;
    this.rlPhotoEditWatermarkEditFontRoot = rlPhotoEditWatermarkEditFontRoot;
    this.sbPhotoEditWatermarkEditAlpha = sbPhotoEditWatermarkEditAlpha;
    this.tvPhotoEditWatermarkEditAlpha = tvPhotoEditWatermarkEditAlpha;
    this.tvPhotoEditWatermarkEditFontName = tvPhotoEditWatermarkEditFontName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The root is created without a parent and left detached.
   */
  @NonNull
  public static FragmentWatermarkEditStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWatermarkEditStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root; the conditional addView below
    // attaches it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_watermark_edit_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order; the first null result breaks out with id still naming
   * that child. Example: if the alpha seek bar is missing, the five earlier lookups succeed, id is
   * R.id.sb_photo_edit_watermark_edit_alpha at the break, and its resource name ends the message.
   */
  @NonNull
  public static FragmentWatermarkEditStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_photo_edit_watermark_edit_font_name;
      ImageView ivPhotoEditWatermarkEditFontName = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditFontName == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_style_risk_font;
      ImageView ivTextEditStyleRiskFont = rootView.findViewById(id);
      if (ivTextEditStyleRiskFont == null) {
        break missingId;
      }

      id = R.id.lv_photo_edit_watermark_edit_color;
      ColorPickerListView lvPhotoEditWatermarkEditColor = rootView.findViewById(id);
      if (lvPhotoEditWatermarkEditColor == null) {
        break missingId;
      }

      id = R.id.rl_photo_edit_watermark_edit_font_name;
      RelativeLayout rlPhotoEditWatermarkEditFontName = rootView.findViewById(id);
      if (rlPhotoEditWatermarkEditFontName == null) {
        break missingId;
      }

      id = R.id.rl_photo_edit_watermark_edit_font_root;
      RelativeLayout rlPhotoEditWatermarkEditFontRoot = rootView.findViewById(id);
      if (rlPhotoEditWatermarkEditFontRoot == null) {
        break missingId;
      }

      id = R.id.sb_photo_edit_watermark_edit_alpha;
      MarkSeekBar sbPhotoEditWatermarkEditAlpha = rootView.findViewById(id);
      if (sbPhotoEditWatermarkEditAlpha == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_edit_alpha;
      TextView tvPhotoEditWatermarkEditAlpha = rootView.findViewById(id);
      if (tvPhotoEditWatermarkEditAlpha == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_watermark_edit_font_name;
      TextView tvPhotoEditWatermarkEditFontName = rootView.findViewById(id);
      if (tvPhotoEditWatermarkEditFontName == null) {
        break missingId;
      }

      // Only here is the root cast to ScrollView, so a wrong root type surfaces as
      // ClassCastException only after all eight children have been found.
      return new FragmentWatermarkEditStyleBinding((ScrollView) rootView,
          ivPhotoEditWatermarkEditFontName, ivTextEditStyleRiskFont, lvPhotoEditWatermarkEditColor,
          rlPhotoEditWatermarkEditFontName, rlPhotoEditWatermarkEditFontRoot,
          sbPhotoEditWatermarkEditAlpha, tvPhotoEditWatermarkEditAlpha,
          tvPhotoEditWatermarkEditFontName);
    }
    // Reached only through a break; getResourceName turns the int id into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
