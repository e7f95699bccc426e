/*
 * Binds the fragment_audio_wifi_import layout to ten typed references, rooted at a
 * ConstraintLayout. inflate produces the tree and bind fills the references. Nine of them come
 * from ID lookups that stop at the first miss. contentLayout is not looked up at all: it is the
 * root itself, so contentLayout and getRoot hand out the same instance. A caller gets either a
 * fully populated object or a NullPointerException naming the missing view.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentAudioWifiImportBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView closedTv;

  /**
   * Set from the root by a cast in bind, not by findViewById, so it can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView ipCopyTv;

  @NonNull
  public final LinearLayout ipLayout;

  /**
   * Declared as plain View, so the lookup accepts any view type carrying the ID line.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView stepFirstTv;

  @NonNull
  public final TextView stepSecondTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView wifiIpTv;

  @NonNull
  public final TextView wifiNameTv;

  private FragmentAudioWifiImportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView closedTv, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView ipCopyTv, @NonNull LinearLayout ipLayout, @NonNull View line,
      @NonNull TextView stepFirstTv, @NonNull TextView stepSecondTv, @NonNull TextView titleTv,
      @NonNull TextView wifiIpTv, @NonNull TextView wifiNameTv) {
    this.rootView = rootView;
    this.closedTv = closedTv;
    this.contentLayout = contentLayout;
    this.ipCopyTv = ipCopyTv;
    this.ipLayout = ipLayout;
    this.line = line;
    this.stepFirstTv = stepFirstTv;
    this.stepSecondTv = stepSecondTv;
    this.titleTv = titleTv;
    this.wifiIpTv = wifiIpTv;
    this.wifiNameTv = wifiNameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioWifiImportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioWifiImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root, not parent, comes back for bind. attachToParent true then
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_audio_wifi_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioWifiImportBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's ID.
    int id;
    missingId: {
      id = R.id.closedTv;
      TextView closedTv = rootView.findViewById(id);
      if (closedTv == null) {
        break missingId;
      }

      // id is not changed here, and there is no null check. The root is reused as contentLayout,
      // so a later failure, for example on ipCopyTv, still reports the view that was actually
      // missing.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.ipCopyTv;
      TextView ipCopyTv = rootView.findViewById(id);
      if (ipCopyTv == null) {
        break missingId;
      }

      id = R.id.ipLayout;
      LinearLayout ipLayout = rootView.findViewById(id);
      if (ipLayout == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.stepFirstTv;
      TextView stepFirstTv = rootView.findViewById(id);
      if (stepFirstTv == null) {
        break missingId;
      }

      id = R.id.stepSecondTv;
      TextView stepSecondTv = rootView.findViewById(id);
      if (stepSecondTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.wifiIpTv;
      TextView wifiIpTv = rootView.findViewById(id);
      if (wifiIpTv == null) {
        break missingId;
      }

      id = R.id.wifiNameTv;
      TextView wifiNameTv = rootView.findViewById(id);
      if (wifiNameTv == null) {
        break missingId;
      }

      // The root is cast a second time here. contentLayout and the rootView argument are therefore
      // one object stored in two fields.
      return new FragmentAudioWifiImportBinding((ConstraintLayout) rootView, closedTv,
          contentLayout, ipCopyTv, ipLayout, line, stepFirstTv, stepSecondTv, titleTv, wifiIpTv,
          wifiNameTv);
    }
    // For example, if wifiIpTv is absent, id holds R.id.wifiIpTv, wifiNameTv is skipped, and that
    // ID's resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
