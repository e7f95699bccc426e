/*
 * Holds typed references to the views of the fragment_photo_template_phone_text_property layout so
 * callers avoid repeated lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind casts the root, finds the tab bar and the toolbar by id, and only then creates the
 * immutable holder. bind can also be called directly on a tree inflated elsewhere, and it throws
 * rather than return a partly filled holder.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoTemplatePhoneTextPropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: the layout's root LinearLayout is exposed under its own id name,
   * which is why bind fills both from the one cast.
   */
  @NonNull
  public final LinearLayout llPhotoEditTextPropertyPanel;

  @NonNull
  public final MarkTabLayout rlImageMarkPropertyBottomBar;

  @NonNull
  public final MarkFloatToolbar vPhotoEditTextPropertyToolBar;

  private FragmentPhotoTemplatePhoneTextPropertyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhotoEditTextPropertyPanel,
      @NonNull MarkTabLayout rlImageMarkPropertyBottomBar,
      @NonNull MarkFloatToolbar vPhotoEditTextPropertyToolBar) {
    this.rootView = rootView;
    this.llPhotoEditTextPropertyPanel = llPhotoEditTextPropertyPanel;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
    this.vPhotoEditTextPropertyToolBar = vPhotoEditTextPropertyToolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoTemplatePhoneTextPropertyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoTemplatePhoneTextPropertyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the parent supply layout params, and bind then
    // receives the new root rather than the parent; parent must be non-null whenever
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_photo_template_phone_text_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoTemplatePhoneTextPropertyBinding bind(@NonNull View rootView) {
    LinearLayout llPhotoEditTextPropertyPanel = (LinearLayout) rootView;

    int id;
    // id lives outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null.
    missingId: {
      id = R.id.rl_image_mark_property_bottom_bar;
      MarkTabLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_text_property_tool_bar;
      MarkFloatToolbar vPhotoEditTextPropertyToolBar = rootView.findViewById(id);
      if (vPhotoEditTextPropertyToolBar == null) {
        break missingId;
      }

      return new FragmentPhotoTemplatePhoneTextPropertyBinding((LinearLayout) rootView,
          llPhotoEditTextPropertyPanel, rlImageMarkPropertyBottomBar, vPhotoEditTextPropertyToolBar);
    }
    // Example: if the tab bar is found but the toolbar is not, id still equals
    // v_photo_edit_text_property_tool_bar, so the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
