/*
 * Gives typed access to the item_edit_local_music_header layout: a LinearLayout root with an
 * import title and three LinearLayout buttons named localImportButton, videoImportButton and
 * wifiImportButton. inflate builds the root detached, attaches it only when asked, and binds it.
 * bind checks the four children in field order and throws, naming the first missing id, or returns
 * an instance whose fields are all non-null.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemEditLocalMusicHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView importTitle;

  @NonNull
  public final LinearLayout localImportButton;

  @NonNull
  public final LinearLayout videoImportButton;

  @NonNull
  public final LinearLayout wifiImportButton;

  private ItemEditLocalMusicHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView importTitle, @NonNull LinearLayout localImportButton,
      @NonNull LinearLayout videoImportButton, @NonNull LinearLayout wifiImportButton) {
    this.rootView = rootView;
    this.importTitle = importTitle;
    this.localImportButton = localImportButton;
    this.videoImportButton = videoImportButton;
    this.wifiImportButton = wifiImportButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditLocalMusicHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds the root itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditLocalMusicHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed, but the add is left to the explicit step, so attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_edit_local_music_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditLocalMusicHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each id is stored before its lookup, so a break leaves the failing id in place. For example,
    // a layout without wifiImportButton gets through the first three checks and reports
    // R.id.wifiImportButton.
    missingId: {
      id = R.id.importTitle;
      TextView importTitle = rootView.findViewById(id);
      if (importTitle == null) {
        break missingId;
      }

      id = R.id.localImportButton;
      LinearLayout localImportButton = rootView.findViewById(id);
      if (localImportButton == null) {
        break missingId;
      }

      id = R.id.videoImportButton;
      LinearLayout videoImportButton = rootView.findViewById(id);
      if (videoImportButton == null) {
        break missingId;
      }

      id = R.id.wifiImportButton;
      LinearLayout wifiImportButton = rootView.findViewById(id);
      if (wifiImportButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the same type as the buttons but a distinct view; a root
      // of any other type throws ClassCastException.
      return new ItemEditLocalMusicHeaderBinding((LinearLayout) rootView, importTitle,
          localImportButton, videoImportButton, wifiImportButton);
    }
    // The resource name, not the raw integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
