/*
 * Binds the text font dialog layout. Its LinearLayout root is also exposed as containerTextFont
 * and holds a StickyListHeadersListView, a divider View and a completed TextView. Both inflate
 * overloads end in bind. bind first casts the root, then looks up the three remaining children by
 * id and throws on the first one absent.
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

import com.ixsatix.module.ttxs.photoedit.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class DialogTextFontBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView and getRoot(), because bind assigns it from the root instead of
   * looking up an id.
   */
  @NonNull
  public final LinearLayout containerTextFont;

  @NonNull
  public final StickyListHeadersListView rcvTextFontDialog;

  /**
   * Declared as a plain View, so any view class carrying text_space_divide_line satisfies the
   * lookup.
   */
  @NonNull
  public final View textSpaceDivideLine;

  @NonNull
  public final TextView tvTextFontDialogCompleted;

  private DialogTextFontBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerTextFont,
      @NonNull StickyListHeadersListView rcvTextFontDialog, @NonNull View textSpaceDivideLine,
      @NonNull TextView tvTextFontDialogCompleted) {
    this.rootView = rootView;
    this.containerTextFont = containerTextFont;
    this.rcvTextFontDialog = rcvTextFontDialog;
    this.textSpaceDivideLine = textSpaceDivideLine;
    this.tvTextFontDialogCompleted = tvTextFontDialogCompleted;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached so it can be bound whether or not addView runs. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_text_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextFontBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    LinearLayout containerTextFont = (LinearLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException even when every child id is present.
    int id;
    // The order is list, divider, completed text. Without text_space_divide_line, the list is
    // found, the second check breaks and the message names the divider.
    missingId: {
      id = R.id.rcv_textFontDialog;
      StickyListHeadersListView rcvTextFontDialog = rootView.findViewById(id);
      if (rcvTextFontDialog == null) {
        break missingId;
      }

      id = R.id.text_space_divide_line;
      View textSpaceDivideLine = rootView.findViewById(id);
      if (textSpaceDivideLine == null) {
        break missingId;
      }

      id = R.id.tv_textFontDialog_completed;
      TextView tvTextFontDialogCompleted = rootView.findViewById(id);
      if (tvTextFontDialogCompleted == null) {
        break missingId;
      }

      // containerTextFont and the first argument are the same root, so the binding stores that
      // view twice.
      return new DialogTextFontBinding((LinearLayout) rootView, containerTextFont,
          rcvTextFontDialog, textSpaceDivideLine, tvTextFontDialogCompleted);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
