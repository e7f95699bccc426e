/*
 * Binds the item_photo_edit_watermark_edit_content row, whose root is a SwipeLayout containing an
 * EditText, three ImageViews and a LinearLayout menu. inflate builds the tree and calls bind,
 * which resolves the five children in a fixed order, stops at the first one missing and throws
 * with that id's resource name. The root is exposed twice, through getRoot and through
 * slPhotoEditWatermarkEditItem, which hold the same object.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.swipeLayout.SwipeLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemPhotoEditWatermarkEditContentBinding implements ViewBinding {
  /**
   * Held as SwipeLayout so getRoot can return that type directly as a covariant override of
   * ViewBinding's View getRoot.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final EditText etPhotoEditWatermarkEditContent;

  @NonNull
  public final ImageView ivPhotoEditWatermarkEditCheckIc;

  @NonNull
  public final ImageView ivPhotoEditWatermarkEditContentIcon;

  @NonNull
  public final ImageView ivPhotoEditWatermarkEditContentSort;

  @NonNull
  public final LinearLayout llPhotoEditWatermarkEditMenu;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is always the same SwipeLayout
   * as rootView.
   */
  @NonNull
  public final SwipeLayout slPhotoEditWatermarkEditItem;

  private ItemPhotoEditWatermarkEditContentBinding(@NonNull SwipeLayout rootView,
      @NonNull EditText etPhotoEditWatermarkEditContent,
      @NonNull ImageView ivPhotoEditWatermarkEditCheckIc,
      @NonNull ImageView ivPhotoEditWatermarkEditContentIcon,
      @NonNull ImageView ivPhotoEditWatermarkEditContentSort,
      @NonNull LinearLayout llPhotoEditWatermarkEditMenu,
      @NonNull SwipeLayout slPhotoEditWatermarkEditItem) {
    this.rootView = rootView;
    this.etPhotoEditWatermarkEditContent = etPhotoEditWatermarkEditContent;
    this.ivPhotoEditWatermarkEditCheckIc = ivPhotoEditWatermarkEditCheckIc;
    this.ivPhotoEditWatermarkEditContentIcon = ivPhotoEditWatermarkEditContentIcon;
    this.ivPhotoEditWatermarkEditContentSort = ivPhotoEditWatermarkEditContentSort;
    this.llPhotoEditWatermarkEditMenu = llPhotoEditWatermarkEditMenu;
    this.slPhotoEditWatermarkEditItem = slPhotoEditWatermarkEditItem;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoEditWatermarkEditContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView dereferences
   * it.
   */
  @NonNull
  public static ItemPhotoEditWatermarkEditContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_edit_watermark_edit_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoEditWatermarkEditContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups run in sequence, each overwriting id first; for example, if the EditText, check
    // icon and content icon are found but the sort icon is not, the block exits at the fourth
    // lookup and the message names iv_photo_edit_watermark_edit_content_sort, so the menu layout
    // is never searched.
    missingId: {
      id = R.id.et_photo_edit_watermark_edit_content;
      EditText etPhotoEditWatermarkEditContent = rootView.findViewById(id);
      if (etPhotoEditWatermarkEditContent == null) {
        break missingId;
      }

      id = R.id.iv_photo_edit_watermark_edit_check_ic;
      ImageView ivPhotoEditWatermarkEditCheckIc = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditCheckIc == null) {
        break missingId;
      }

      id = R.id.iv_photo_edit_watermark_edit_content_icon;
      ImageView ivPhotoEditWatermarkEditContentIcon = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditContentIcon == null) {
        break missingId;
      }

      id = R.id.iv_photo_edit_watermark_edit_content_sort;
      ImageView ivPhotoEditWatermarkEditContentSort = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditContentSort == null) {
        break missingId;
      }

      id = R.id.ll_photo_edit_watermark_edit_menu;
      LinearLayout llPhotoEditWatermarkEditMenu = rootView.findViewById(id);
      if (llPhotoEditWatermarkEditMenu == null) {
        break missingId;
      }

      // Comes after all lookups, so it can never be the id reported in the exception; a root that
      // is not a SwipeLayout throws ClassCastException here.
      SwipeLayout slPhotoEditWatermarkEditItem = (SwipeLayout) rootView;

      return new ItemPhotoEditWatermarkEditContentBinding((SwipeLayout) rootView,
          etPhotoEditWatermarkEditContent, ivPhotoEditWatermarkEditCheckIc,
          ivPhotoEditWatermarkEditContentIcon, ivPhotoEditWatermarkEditContentSort,
          llPhotoEditWatermarkEditMenu, slPhotoEditWatermarkEditItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
