/*
 * Binds the view_mute layout's icon image and title text after the layout is attached to a
 * caller-supplied parent. inflate attaches the layout and passes the parent to bind, which finds
 * both views by ID and throws a NullPointerException naming the first missing one.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

/**
 * Use the {@link #inflate(LayoutInflater, ViewGroup)} or {@link #bind(View)} methods to create
 * a new instance of this generated binding class.
 */
public final class ViewMuteBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  private ViewMuteBinding(@NonNull View rootView, @NonNull ImageView iconView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMuteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaches to the parent, and bind then searches the parent, so getRoot returns the parent
    // rather than a layout root.
    inflater.inflate(R.layout.view_mute, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMuteBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup control breaks here past the constructor; if only titleView is
    // missing, id is R.id.titleView when the message is built.
    missingId: {
      id = R.id.iconView;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewMuteBinding(rootView, iconView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
