/*
 * Binds the dialog_export_template layout, whose root is a FrameLayout, to nine typed view
 * references. Both inflate overloads end in bind, so every instance comes from the same lookup
 * path. bind checks the views one by one and either builds the object with all nine or throws
 * naming the first view it could not find. The fields are final and set only in the private
 * constructor, so a holder never changes which views it points to.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;

public final class DialogExportTemplateBinding implements ViewBinding {
  /**
   * The top of the tree. It is exposed only through getRoot, and bind casts it to FrameLayout, so
   * a layout with a different root type fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StateRadiusButton adRemove;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final MaterialProgressBar progressbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final StateRadiusButton vip;

  @NonNull
  public final RelativeLayout vipRemove;

  private DialogExportTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull StateRadiusButton adRemove, @NonNull ImageView close, @NonNull LinearLayout content,
      @NonNull ImageView image, @NonNull FrameLayout loading,
      @NonNull MaterialProgressBar progressbar, @NonNull TextView title,
      @NonNull StateRadiusButton vip, @NonNull RelativeLayout vipRemove) {
    this.rootView = rootView;
    this.adRemove = adRemove;
    this.close = close;
    this.content = content;
    this.image = image;
    this.loading = loading;
    this.progressbar = progressbar;
    this.title = title;
    this.vip = vip;
    this.vipRemove = vipRemove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a standalone tree: no parent params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which bind needs.
    // Attaching happens afterwards, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_export_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportTemplateBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's ID.
    int id;
    // The labeled block lets each of the nine failed lookups jump to one shared throw instead of
    // repeating it. id is reassigned before every lookup so that the throw can name the view that
    // failed.
    missingId: {
      id = R.id.adRemove;
      StateRadiusButton adRemove = rootView.findViewById(id);
      if (adRemove == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progressbar;
      MaterialProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vip;
      StateRadiusButton vip = rootView.findViewById(id);
      if (vip == null) {
        break missingId;
      }

      id = R.id.vipRemove;
      RelativeLayout vipRemove = rootView.findViewById(id);
      if (vipRemove == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (two
      // ImageViews, two StateRadiusButtons), so swapping them would still compile but bind the
      // wrong views.
      return new DialogExportTemplateBinding((FrameLayout) rootView, adRemove, close, content, image,
          loading, progressbar, title, vip, vipRemove);
    }
    // With adRemove and close found but content missing, the block exits with id equal to
    // R.id.content. image through vipRemove are never searched, and only content's resource name
    // appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
