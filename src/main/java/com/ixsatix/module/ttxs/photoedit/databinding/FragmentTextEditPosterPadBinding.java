/*
 * Binds the views of the fragment_text_edit_poster_pad layout to typed final fields, so callers
 * reach the text editor's widgets without doing their own lookups. Instances come only from
 * inflate or bind. The inflate overloads build the view tree and hand its root to bind. bind
 * resolves each required child by id and passes them all to the private constructor. A lookup that
 * finds nothing aborts the whole bind with a NullPointerException naming the missing id, so a
 * finished instance never holds a null field.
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
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Holds one reference per required view, all final and set once by the constructor, which only
 * bind calls.
 */
public final class FragmentTextEditPosterPadBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts it to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  /**
   * Refers to the same object as rootView: bind takes it from the root itself rather than from a
   * child lookup, so changes made through either reference affect the same view.
   */
  @NonNull
  public final ConstraintLayout clPhotoEditTextEditorNew;

  @NonNull
  public final ConstraintLayout clTextEditPoster;

  @NonNull
  public final ConstraintLayout clTextEditStyleEffect;

  @NonNull
  public final EditText etTextEditContent;

  @NonNull
  public final FrameLayout flColor;

  @NonNull
  public final LinearLayout fontSizeSeekbarLayout;

  @NonNull
  public final ConstraintLayout fontStyleLayout;

  @NonNull
  public final ImageView ivTextEditConfirm;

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
  public final ConstraintLayout tabTitleLayout;

  @NonNull
  public final ColorPickerListView textColorPickListview;

  @NonNull
  public final ColorSetListView textColorSetListview;

  @NonNull
  public final TextView tvTextEditStyleFontName;

  @NonNull
  public final TextView tvTextEditTabColor;

  @NonNull
  public final TextView tvTextEditTabStyle;

  @NonNull
  public final View viewTextEditFontDivide;

  @NonNull
  public final ViewStub vsPhotoTemplateGuideView;

  /**
   * Private, so every instance has passed bind's null checks first. The parameter order must match
   * the argument order in bind's return statement: many parameters share a type, so a swap would
   * still compile but bind the wrong widgets.
   */
  private FragmentTextEditPosterPadBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull ConstraintLayout clPhotoEditTextEditorNew, @NonNull ConstraintLayout clTextEditPoster,
      @NonNull ConstraintLayout clTextEditStyleEffect, @NonNull EditText etTextEditContent,
      @NonNull FrameLayout flColor, @NonNull LinearLayout fontSizeSeekbarLayout,
      @NonNull ConstraintLayout fontStyleLayout, @NonNull ImageView ivTextEditConfirm,
      @NonNull ImageView ivTextEditStyleFontName, @NonNull ImageView ivTextEditStyleFontOpen,
      @NonNull ImageView ivTextEditStyleRiskFont, @NonNull ImageView ivTextEditTypoAlign,
      @NonNull ImageView ivTextEditTypoBold, @NonNull ImageView ivTextEditTypoColumnSpace,
      @NonNull ImageView ivTextEditTypoDeleteline, @NonNull ImageView ivTextEditTypoDirection,
      @NonNull ImageView ivTextEditTypoItaly, @NonNull ImageView ivTextEditTypoRowSpace,
      @NonNull ImageView ivTextEditTypoUnderline, @NonNull LinearLayout llTextEditStyleFontName,
      @NonNull LinearLayout llTextEditStyleFontSize, @NonNull RecyclerView rvEffect,
      @NonNull SeekBar sbTextEditTypoSize, @NonNull ScrollView styleLayout,
      @NonNull ScrollView tabColorLayout, @NonNull ConstraintLayout tabTitleLayout,
      @NonNull ColorPickerListView textColorPickListview, @NonNull ColorSetListView textColorSetListview,
      @NonNull TextView tvTextEditStyleFontName, @NonNull TextView tvTextEditTabColor,
      @NonNull TextView tvTextEditTabStyle, @NonNull View viewTextEditFontDivide,
      @NonNull ViewStub vsPhotoTemplateGuideView) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.clPhotoEditTextEditorNew = clPhotoEditTextEditorNew;
    this.clTextEditPoster = clTextEditPoster;
    this.clTextEditStyleEffect = clTextEditStyleEffect;
    this.etTextEditContent = etTextEditContent;
    this.flColor = flColor;
    this.fontSizeSeekbarLayout = fontSizeSeekbarLayout;
    this.fontStyleLayout = fontStyleLayout;
    this.ivTextEditConfirm = ivTextEditConfirm;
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
    this.tvTextEditTabColor = tvTextEditTabColor;
    this.tvTextEditTabStyle = tvTextEditTabStyle;
    this.viewTextEditFontDivide = viewTextEditFontDivide;
    this.vsPhotoTemplateGuideView = vsPhotoTemplateGuideView;
  }

  /**
   * Returns the same ConstraintLayout that clPhotoEditTextEditorNew refers to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentTextEditPosterPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_text_edit_poster_pad and binds it; when attachToParent is true, parent must
   * be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentTextEditPosterPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it. Passing false for
    // attaching keeps the return value the layout root rather than the parent, with attaching done
    // separately just below.
    View root = inflater.inflate(R.layout.fragment_text_edit_poster_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a layout that lacks a required id throws here with its
    // root already attached to parent.
    return bind(root);
  }

  /**
   * Resolves each required view with findViewById, which searches rootView and its descendants, in
   * a fixed order; the first id not found stops the search and is reported. Example: if bg_view is
   * present but cl_text_edit_poster is absent, id holds R.id.cl_text_edit_poster at the break, and
   * the exception message ends with that resource's full name.
   */
  @NonNull
  public static FragmentTextEditPosterPadBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so after a break it names exactly the view that was
    // missing rather than one that was found.
    int id;
    // Labeled block: a break jumps straight to the error path after it, while success leaves
    // through the return inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.bg_view;
      View bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as this view. A root that is not a ConstraintLayout
      // throws ClassCastException, not the missing-id error. Because this cast follows the bg_view
      // check, a missing bg_view is reported first.
      ConstraintLayout clPhotoEditTextEditorNew = (ConstraintLayout) rootView;

      id = R.id.cl_text_edit_poster;
      ConstraintLayout clTextEditPoster = rootView.findViewById(id);
      if (clTextEditPoster == null) {
        break missingId;
      }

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
      ConstraintLayout fontStyleLayout = rootView.findViewById(id);
      if (fontStyleLayout == null) {
        break missingId;
      }

      id = R.id.iv_text_edit_confirm;
      ImageView ivTextEditConfirm = rootView.findViewById(id);
      if (ivTextEditConfirm == null) {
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
      ConstraintLayout tabTitleLayout = rootView.findViewById(id);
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

      id = R.id.tv_text_edit_tab_color;
      TextView tvTextEditTabColor = rootView.findViewById(id);
      if (tvTextEditTabColor == null) {
        break missingId;
      }

      id = R.id.tv_text_edit_tab_style;
      TextView tvTextEditTabStyle = rootView.findViewById(id);
      if (tvTextEditTabStyle == null) {
        break missingId;
      }

      id = R.id.view_text_edit_font_divide;
      // Typed as plain View, so any widget class carrying this id is accepted.
      View viewTextEditFontDivide = rootView.findViewById(id);
      if (viewTextEditFontDivide == null) {
        break missingId;
      }

      id = R.id.vs_photo_template_guide_view;
      // Inflating a ViewStub replaces it in its parent, so this lookup relies on the stub not
      // having been inflated before bind runs.
      ViewStub vsPhotoTemplateGuideView = rootView.findViewById(id);
      if (vsPhotoTemplateGuideView == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root is cast again and passed
      // both as rootView and as clPhotoEditTextEditorNew.
      return new FragmentTextEditPosterPadBinding((ConstraintLayout) rootView, bgView,
          clPhotoEditTextEditorNew, clTextEditPoster, clTextEditStyleEffect, etTextEditContent,
          flColor, fontSizeSeekbarLayout, fontStyleLayout, ivTextEditConfirm,
          ivTextEditStyleFontName, ivTextEditStyleFontOpen, ivTextEditStyleRiskFont,
          ivTextEditTypoAlign, ivTextEditTypoBold, ivTextEditTypoColumnSpace,
          ivTextEditTypoDeleteline, ivTextEditTypoDirection, ivTextEditTypoItaly,
          ivTextEditTypoRowSpace, ivTextEditTypoUnderline, llTextEditStyleFontName,
          llTextEditStyleFontSize, rvEffect, sbTextEditTypoSize, styleLayout, tabColorLayout,
          tabTitleLayout, textColorPickListview, textColorSetListview, tvTextEditStyleFontName,
          tvTextEditTabColor, tvTextEditTabStyle, viewTextEditFontDivide, vsPhotoTemplateGuideView);
    }
    // Failure path: turns the recorded int id into its full resource name, in package:type/entry
    // form, for the message. The thrown type is NullPointerException even though nothing was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
