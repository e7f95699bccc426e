/*
 * Binds a fragment layout's views to typed, non-null fields so callers can reach them without
 * looking up ids themselves. The two `inflate` overloads build the view tree from
 * `R.layout.fragment_text_edit_poster` and hand its root to `bind`. `bind` finds each required
 * view under that root, one at a time. If every lookup succeeds, it passes them all to the private
 * constructor. If any lookup returns null, `bind` stops and throws an exception naming the id that
 * was not found, so a caller never holds a half-filled binding.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.imageedit.view.ColorSetListView;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTitleTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Each instance is immutable once built. The only way to get one is through `inflate` or `bind`,
 * which guarantee that every field refers to a view that was present in the tree.
 */
public final class FragmentTextEditPosterBinding implements ViewBinding {
  /**
   * Kept private and exposed through `getRoot()`. It is the same object as
   * `clPhotoEditTextEditorNew`, because `bind` uses the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  /**
   * Never looked up by id. `bind` casts the root view itself into this field, so the layout's root
   * must be a `ConstraintLayout` for binding to succeed.
   */
  @NonNull
  public final ConstraintLayout clPhotoEditTextEditorNew;

  @NonNull
  public final ConstraintLayout clTextEditStyleEffect;

  @NonNull
  public final EditText etTextEditContent;

  @NonNull
  public final FrameLayout flColor;

  @NonNull
  public final LinearLayout fontSizeSeekbarLayout;

  @NonNull
  public final RelativeLayout fontStyleLayout;

  @NonNull
  public final ImageView ivTextEditStyleFontName;

  @NonNull
  public final ImageView ivTextEditStyleFontOpen;

  @NonNull
  public final ImageView ivTextEditStyleRiskFont;

  @NonNull
  public final ImageView ivTextEditTypoAlign;

  @NonNull
  public final ImageView ivTextEditTypoBold;

  @NonNull
  public final ImageView ivTextEditTypoColumnSpace;

  @NonNull
  public final ImageView ivTextEditTypoDeleteline;

  @NonNull
  public final ImageView ivTextEditTypoDirection;

  @NonNull
  public final ImageView ivTextEditTypoItaly;

  @NonNull
  public final ImageView ivTextEditTypoRowSpace;

  @NonNull
  public final ImageView ivTextEditTypoUnderline;

  @NonNull
  public final LinearLayout llTextEditStyleFontName;

  @NonNull
  public final LinearLayout llTextEditStyleFontSize;

  @NonNull
  public final RecyclerView rvEffect;

  @NonNull
  public final SeekBar sbTextEditTypoSize;

  @NonNull
  public final ScrollView styleLayout;

  @NonNull
  public final ScrollView tabColorLayout;

  @NonNull
  public final MarkTitleTabLayout tabTitleLayout;

  @NonNull
  public final ColorPickerListView textColorPickListview;

  @NonNull
  public final ColorSetListView textColorSetListview;

  @NonNull
  public final TextView tvTextEditStyleFontName;

  @NonNull
  public final TextView tvTextEditStyleFontTip;

  @NonNull
  public final TextView tvTextSizeValue;

  @NonNull
  public final View viewTextEditFontDivide;

  /**
   * Refers to the stub as found at bind time. Once the stub is inflated it removes itself from the
   * hierarchy, so this field keeps pointing at the detached stub rather than at the view that
   * replaced it.
   */
  @NonNull
  public final ViewStub vsPhotoTemplateGuideView;

  /**
   * Private so instances come only from `bind`, which has already checked every argument for null.
   * The argument order must match the call in `bind` exactly, since many parameters share a type
   * and a swap would not fail to compile.
   */
  private FragmentTextEditPosterBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull ConstraintLayout clPhotoEditTextEditorNew,
      @NonNull ConstraintLayout clTextEditStyleEffect, @NonNull EditText etTextEditContent,
      @NonNull FrameLayout flColor, @NonNull LinearLayout fontSizeSeekbarLayout,
      @NonNull RelativeLayout fontStyleLayout, @NonNull ImageView ivTextEditStyleFontName,
      @NonNull ImageView ivTextEditStyleFontOpen, @NonNull ImageView ivTextEditStyleRiskFont,
      @NonNull ImageView ivTextEditTypoAlign, @NonNull ImageView ivTextEditTypoBold,
      @NonNull ImageView ivTextEditTypoColumnSpace, @NonNull ImageView ivTextEditTypoDeleteline,
      @NonNull ImageView ivTextEditTypoDirection, @NonNull ImageView ivTextEditTypoItaly,
      @NonNull ImageView ivTextEditTypoRowSpace, @NonNull ImageView ivTextEditTypoUnderline,
      @NonNull LinearLayout llTextEditStyleFontName, @NonNull LinearLayout llTextEditStyleFontSize,
      @NonNull RecyclerView rvEffect, @NonNull SeekBar sbTextEditTypoSize,
      @NonNull ScrollView styleLayout, @NonNull ScrollView tabColorLayout,
      @NonNull MarkTitleTabLayout tabTitleLayout, @NonNull ColorPickerListView textColorPickListview,
      @NonNull ColorSetListView textColorSetListview, @NonNull TextView tvTextEditStyleFontName,
      @NonNull TextView tvTextEditStyleFontTip, @NonNull TextView tvTextSizeValue,
      @NonNull View viewTextEditFontDivide, @NonNull ViewStub vsPhotoTemplateGuideView) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.clPhotoEditTextEditorNew = clPhotoEditTextEditorNew;
    this.clTextEditStyleEffect = clTextEditStyleEffect;
    this.etTextEditContent = etTextEditContent;
    this.flColor = flColor;
    this.fontSizeSeekbarLayout = fontSizeSeekbarLayout;
    this.fontStyleLayout = fontStyleLayout;
    this.ivTextEditStyleFontName = ivTextEditStyleFontName;
    this.ivTextEditStyleFontOpen = ivTextEditStyleFontOpen;
    this.ivTextEditStyleRiskFont = ivTextEditStyleRiskFont;
    this.ivTextEditTypoAlign = ivTextEditTypoAlign;
    this.ivTextEditTypoBold = ivTextEditTypoBold;
    this.ivTextEditTypoColumnSpace = ivTextEditTypoColumnSpace;
    this.ivTextEditTypoDeleteline = ivTextEditTypoDeleteline;
    this.ivTextEditTypoDirection = ivTextEditTypoDirection;
    this.ivTextEditTypoItaly = ivTextEditTypoItaly;
    this.ivTextEditTypoRowSpace = ivTextEditTypoRowSpace;
    this.ivTextEditTypoUnderline = ivTextEditTypoUnderline;
    this.llTextEditStyleFontName = llTextEditStyleFontName;
    this.llTextEditStyleFontSize = llTextEditStyleFontSize;
    this.rvEffect = rvEffect;
    this.sbTextEditTypoSize = sbTextEditTypoSize;
    this.styleLayout = styleLayout;
    this.tabColorLayout = tabColorLayout;
    this.tabTitleLayout = tabTitleLayout;
    this.textColorPickListview = textColorPickListview;
    this.textColorSetListview = textColorSetListview;
    this.tvTextEditStyleFontName = tvTextEditStyleFontName;
    this.tvTextEditStyleFontTip = tvTextEditStyleFontTip;
    this.tvTextSizeValue = tvTextSizeValue;
    this.viewTextEditFontDivide = viewTextEditFontDivide;
    this.vsPhotoTemplateGuideView = vsPhotoTemplateGuideView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same `ConstraintLayout` that was passed to `bind`. Callers typically return it
    // from their fragment's view creation.
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root therefore gets no layout parameters from a
   * parent until someone adds it to one.
   */
  @NonNull
  public static FragmentTextEditPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextEditPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `attachToParent` is always passed to the inflater as false, even when the caller wants
    // attachment. Inflating with true would make the inflater return the parent instead of the
    // layout root, and `bind` needs the layout root. Passing `parent` still lets the root's layout
    // parameters be generated from it.
    View root = inflater.inflate(R.layout.fragment_text_edit_poster, parent, false);
    // Attachment is done by hand after inflation. When `attachToParent` is true, `parent` must be
    // non-null, because `addView` is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing view throws only after the root has already
    // been added to `parent`.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a `ConstraintLayout` containing all the required ids, not
   * only one made by `inflate`. A root of another type makes the cast below throw
   * `ClassCastException` rather than the missing-id exception.
   */
  @NonNull
  public static FragmentTextEditPosterBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up. After a `break`, it is the id whose view was
    // null, which the error message reports.
    int id;
    // Each failed lookup breaks out of this block and skips the `return`. Control then falls
    // through to the error path, so one handler serves every id. The ids are checked in a fixed
    // order, so only the first missing one is reported.
    missingId: {
      id = R.id.bg_view;
      View bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      // No null check is needed here, because the root view is non-null by contract. This is why
      // the root field and this field alias the same view.
      ConstraintLayout clPhotoEditTextEditorNew = (ConstraintLayout) rootView;

      id = R.id.cl_text_edit_style_effect;
      ConstraintLayout clTextEditStyleEffect = rootView.findViewById(id);
      if (clTextEditStyleEffect == null) {
        break missingId;
      }

      id = R.id.et_text_edit_content;
      EditText etTextEditContent = rootView.findViewById(id);
      if (etTextEditContent == null) {
        break missingId;
      }

      id = R.id.fl_color;
      FrameLayout flColor = rootView.findViewById(id);
      if (flColor == null) {
        break missingId;
      }

      id = R.id.font_size_seekbar_layout;
      LinearLayout fontSizeSeekbarLayout = rootView.findViewById(id);
      if (fontSizeSeekbarLayout == null) {
        break missingId;
      }

      id = R.id.font_style_layout;
      RelativeLayout fontStyleLayout = rootView.findViewById(id);
      if (fontStyleLayout == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_style_font_name;
      ImageView ivTextEditStyleFontName = rootView.findViewById(id);
      if (ivTextEditStyleFontName == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_style_font_open;
      ImageView ivTextEditStyleFontOpen = rootView.findViewById(id);
      if (ivTextEditStyleFontOpen == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_style_risk_font;
      ImageView ivTextEditStyleRiskFont = rootView.findViewById(id);
      if (ivTextEditStyleRiskFont == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_align;
      ImageView ivTextEditTypoAlign = rootView.findViewById(id);
      if (ivTextEditTypoAlign == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_bold;
      ImageView ivTextEditTypoBold = rootView.findViewById(id);
      if (ivTextEditTypoBold == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_column_space;
      ImageView ivTextEditTypoColumnSpace = rootView.findViewById(id);
      if (ivTextEditTypoColumnSpace == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_deleteline;
      ImageView ivTextEditTypoDeleteline = rootView.findViewById(id);
      if (ivTextEditTypoDeleteline == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_direction;
      ImageView ivTextEditTypoDirection = rootView.findViewById(id);
      if (ivTextEditTypoDirection == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_italy;
      ImageView ivTextEditTypoItaly = rootView.findViewById(id);
      if (ivTextEditTypoItaly == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_row_space;
      ImageView ivTextEditTypoRowSpace = rootView.findViewById(id);
      if (ivTextEditTypoRowSpace == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_typo_underline;
      ImageView ivTextEditTypoUnderline = rootView.findViewById(id);
      if (ivTextEditTypoUnderline == null) {
        break missingId;
      }

      id = R.id.ll_text_edit_style_font_name;
      LinearLayout llTextEditStyleFontName = rootView.findViewById(id);
      if (llTextEditStyleFontName == null) {
        break missingId;
      }

      id = R.id.ll_text_edit_style_font_size;
      LinearLayout llTextEditStyleFontSize = rootView.findViewById(id);
      if (llTextEditStyleFontSize == null) {
        break missingId;
      }

      id = R.id.rv_effect;
      RecyclerView rvEffect = rootView.findViewById(id);
      if (rvEffect == null) {
        break missingId;
      }

      id = R.id.sb_text_edit_typo_size;
      SeekBar sbTextEditTypoSize = rootView.findViewById(id);
      if (sbTextEditTypoSize == null) {
        break missingId;
      }

      id = R.id.style_layout;
      ScrollView styleLayout = rootView.findViewById(id);
      if (styleLayout == null) {
        break missingId;
      }

      id = R.id.tab_color_layout;
      ScrollView tabColorLayout = rootView.findViewById(id);
      if (tabColorLayout == null) {
        break missingId;
      }

      id = R.id.tab_title_layout;
      MarkTitleTabLayout tabTitleLayout = rootView.findViewById(id);
      if (tabTitleLayout == null) {
        break missingId;
      }

      id = R.id.text_color_pick_listview;
      ColorPickerListView textColorPickListview = rootView.findViewById(id);
      if (textColorPickListview == null) {
        break missingId;
      }

      id = R.id.text_color_set_listview;
      ColorSetListView textColorSetListview = rootView.findViewById(id);
      if (textColorSetListview == null) {
        break missingId;
      }

      id = R.id.tv_text_edit_style_font_name;
      TextView tvTextEditStyleFontName = rootView.findViewById(id);
      if (tvTextEditStyleFontName == null) {
        break missingId;
      }

      id = R.id.tv_text_edit_style_font_tip;
      TextView tvTextEditStyleFontTip = rootView.findViewById(id);
      if (tvTextEditStyleFontTip == null) {
        break missingId;
      }

      id = R.id.tv_text_size_value;
      TextView tvTextSizeValue = rootView.findViewById(id);
      if (tvTextSizeValue == null) {
        break missingId;
      }

      id = R.id.view_text_edit_font_divide;
      View viewTextEditFontDivide = rootView.findViewById(id);
      if (viewTextEditFontDivide == null) {
        break missingId;
      }

      id = R.id.vs_photo_template_guide_view;
      ViewStub vsPhotoTemplateGuideView = rootView.findViewById(id);
      if (vsPhotoTemplateGuideView == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. The root is cast again for the `rootView`
      // field, and the argument order mirrors the constructor's parameter list.
      return new FragmentTextEditPosterBinding((ConstraintLayout) rootView, bgView,
          clPhotoEditTextEditorNew, clTextEditStyleEffect, etTextEditContent, flColor,
          fontSizeSeekbarLayout, fontStyleLayout, ivTextEditStyleFontName, ivTextEditStyleFontOpen,
          ivTextEditStyleRiskFont, ivTextEditTypoAlign, ivTextEditTypoBold,
          ivTextEditTypoColumnSpace, ivTextEditTypoDeleteline, ivTextEditTypoDirection,
          ivTextEditTypoItaly, ivTextEditTypoRowSpace, ivTextEditTypoUnderline,
          llTextEditStyleFontName, llTextEditStyleFontSize, rvEffect, sbTextEditTypoSize,
          styleLayout, tabColorLayout, tabTitleLayout, textColorPickListview,
          textColorSetListview, tvTextEditStyleFontName, tvTextEditStyleFontTip, tvTextSizeValue,
          viewTextEditFontDivide, vsPhotoTemplateGuideView);
    }
    // Turns the numeric id into its full resource name, in the form `package:id/entry_name`. For
    // example, if `et_text_edit_content` were absent, `id` would still hold
    // `R.id.et_text_edit_content`, and its name would appear in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A `NullPointerException` signals that a view this binding promises as non-null was not
    // found. Catching it leaves the caller with no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
