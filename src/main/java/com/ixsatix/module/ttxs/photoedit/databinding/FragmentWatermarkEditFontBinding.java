/*
 * Binds a LinearLayout tree holding a ViewPager2, a RecyclerView and a plain View to typed fields.
 * inflate builds the tree from its layout resource and passes it to bind. bind looks up the three
 * children by id and throws on the first one missing, naming it. The root is exposed twice,
 * through getRoot and through rvPhotoEditWatermarkEditFont, which are the same object.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentWatermarkEditFontBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root cast, not from a lookup.
   */
  @NonNull
  public final LinearLayout rvPhotoEditWatermarkEditFont;

  @NonNull
  public final ViewPager2 tabFontsLayout;

  @NonNull
  public final RecyclerView tabFontsTypeLayout;

  @NonNull
  public final View viewLine;

  private FragmentWatermarkEditFontBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rvPhotoEditWatermarkEditFont, @NonNull ViewPager2 tabFontsLayout,
      @NonNull RecyclerView tabFontsTypeLayout, @NonNull View viewLine) {
    this.rootView = rootView;
    this.rvPhotoEditWatermarkEditFont = rvPhotoEditWatermarkEditFont;
    this.tabFontsLayout = tabFontsLayout;
    this.tabFontsTypeLayout = tabFontsTypeLayout;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWatermarkEditFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWatermarkEditFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses parent only for layout params. The addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.fragment_watermark_edit_font, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWatermarkEditFontBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block with id still naming that view, so control
    // reaches the throw.
    missingId: {
      // Taken from the root itself, so this step can never fail a lookup. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout rvPhotoEditWatermarkEditFont = (LinearLayout) rootView;

      id = R.id.tab_fonts_layout;
      ViewPager2 tabFontsLayout = rootView.findViewById(id);
      if (tabFontsLayout == null) {
        break missingId;
      }

      id = R.id.tab_fonts_type_layout;
      RecyclerView tabFontsTypeLayout = rootView.findViewById(id);
      if (tabFontsTypeLayout == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new FragmentWatermarkEditFontBinding((LinearLayout) rootView,
          rvPhotoEditWatermarkEditFont, tabFontsLayout, tabFontsTypeLayout, viewLine);
    }
    // Resolves id to a package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
