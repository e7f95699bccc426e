/*
 * Binds a Wi-Fi layout whose root is a LinearLayout, exposing two LinearLayout sections and four
 * text views as final fields. inflate creates a new root, optionally adds it to a parent, and
 * passes it to bind. bind finds all six children before building the binding.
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

public final class ViewWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llWifi;

  @NonNull
  public final LinearLayout llWifiNot;

  @NonNull
  public final TextView tvIpCopy;

  @NonNull
  public final TextView tvWifiConnect;

  @NonNull
  public final TextView tvWifiIp;

  @NonNull
  public final TextView tvWifiName;

  private ViewWifiBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llWifi,
      @NonNull LinearLayout llWifiNot, @NonNull TextView tvIpCopy,
      @NonNull TextView tvWifiConnect, @NonNull TextView tvWifiIp, @NonNull TextView tvWifiName) {
    this.rootView = rootView;
    this.llWifi = llWifi;
    this.llWifiNot = llWifiNot;
    this.tvIpCopy = tvIpCopy;
    this.tvWifiConnect = tvWifiConnect;
    this.tvWifiIp = tvWifiIp;
    this.tvWifiName = tvWifiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWifiBinding bind(@NonNull View view) {
    int id;
    // Six lookups share a labeled block, and the id variable is reassigned before each search so
    // the exception can name the first absent view. For example, it names tv_ip_copy if both
    // LinearLayouts were found but that text view was not.
    missingId: {
      id = R.id.ll_wifi;
      LinearLayout llWifi = view.findViewById(id);
      if (llWifi == null) {
        break missingId;
      }

      id = R.id.ll_wifi_not;
      LinearLayout llWifiNot = view.findViewById(id);
      if (llWifiNot == null) {
        break missingId;
      }

      id = R.id.tv_ip_copy;
      TextView tvIpCopy = view.findViewById(id);
      if (tvIpCopy == null) {
        break missingId;
      }

      id = R.id.tv_wifi_connect;
      TextView tvWifiConnect = view.findViewById(id);
      if (tvWifiConnect == null) {
        break missingId;
      }

      id = R.id.tv_wifi_ip;
      TextView tvWifiIp = view.findViewById(id);
      if (tvWifiIp == null) {
        break missingId;
      }

      id = R.id.tv_wifi_name;
      TextView tvWifiName = view.findViewById(id);
      if (tvWifiName == null) {
        break missingId;
      }

      // The cast requires the bound root itself to be a LinearLayout, and getRoot relies on this
      // to return the narrower type.
      return new ViewWifiBinding((LinearLayout) view, llWifi, llWifiNot, tvIpCopy, tvWifiConnect,
          tvWifiIp, tvWifiName);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the returned root is detached, and the caller attaches
    // getRoot() if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attachment happens only through the addView below, and
    // bind still receives the new root, not the parent.
    View root = inflater.inflate(R.layout.view_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
