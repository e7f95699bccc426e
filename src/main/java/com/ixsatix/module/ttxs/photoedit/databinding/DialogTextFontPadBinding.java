/*
 * Binds the text font pad dialog layout. Its FrameLayout root contains a font container, a
 * complete ImageView, a back row, a title row, a StickyListHeadersListView, a RoundRelativeLayout
 * from the uikit round widgets and a divider View. inflate produces the root and delegates to
 * bind, which finds all seven children one after another and only then builds the binding. Unlike
 * the text font dialog binding, containerTextFont here is a child found by container_text_font
 * rather than the root itself.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.round.RoundRelativeLayout;
import com.ixsatix.module.ttxs.photoedit.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class DialogTextFontPadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A LinearLayout found inside the FrameLayout root, so it is a different object from getRoot().
   */
  @NonNull
  public final LinearLayout containerTextFont;

  @NonNull
  public final ImageView ivTextFontPadComplete;

  @NonNull
  public final LinearLayout llTextFontPadBack;

  @NonNull
  public final LinearLayout llTitleLayout;

  /**
   * Shares rcv_textFontDialog with the text font dialog binding. The lookup stays within this
   * root, so each binding gets its own list.
   */
  @NonNull
  public final StickyListHeadersListView rcvTextFontDialog;

  @NonNull
  public final RoundRelativeLayout rrlTextFontPad;

  @NonNull
  public final View viewDivider;

  private DialogTextFontPadBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerTextFont, @NonNull ImageView ivTextFontPadComplete,
      @NonNull LinearLayout llTextFontPadBack, @NonNull LinearLayout llTitleLayout,
      @NonNull StickyListHeadersListView rcvTextFontDialog,
      @NonNull RoundRelativeLayout rrlTextFontPad, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.containerTextFont = containerTextFont;
    this.ivTextFontPadComplete = ivTextFontPadComplete;
    this.llTextFontPadBack = llTextFontPadBack;
    this.llTitleLayout = llTitleLayout;
    this.rcvTextFontDialog = rcvTextFontDialog;
    this.rrlTextFontPad = rrlTextFontPad;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextFontPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: the root's layout attributes have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextFontPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; attachToParent is honoured through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_text_font_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextFontPadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Seven checks run in field order, each overwriting id first. For a layout lacking
    // ll_title_layout and view_divider, three lookups succeed and the fourth breaks, so the
    // message names ll_title_layout only.
    missingId: {
      id = R.id.container_text_font;
      LinearLayout containerTextFont = rootView.findViewById(id);
      if (containerTextFont == null) {
        break missingId;
      }

      id = R.id.iv_text_font_pad_complete;
      ImageView ivTextFontPadComplete = rootView.findViewById(id);
      if (ivTextFontPadComplete == null) {
        break missingId;
      }

      id = R.id.ll_text_font_pad_back;
      LinearLayout llTextFontPadBack = rootView.findViewById(id);
      if (llTextFontPadBack == null) {
        break missingId;
      }

      id = R.id.ll_title_layout;
      LinearLayout llTitleLayout = rootView.findViewById(id);
      if (llTitleLayout == null) {
        break missingId;
      }

      id = R.id.rcv_textFontDialog;
      StickyListHeadersListView rcvTextFontDialog = rootView.findViewById(id);
      if (rcvTextFontDialog == null) {
        break missingId;
      }

      id = R.id.rrl_text_font_pad;
      RoundRelativeLayout rrlTextFontPad = rootView.findViewById(id);
      if (rrlTextFontPad == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // All seven views were found, so the cast to FrameLayout is the only remaining way
      // construction can fail.
      return new DialogTextFontPadBinding((FrameLayout) rootView, containerTextFont,
          ivTextFontPadComplete, llTextFontPadBack, llTitleLayout, rcvTextFontDialog,
          rrlTextFontPad, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
