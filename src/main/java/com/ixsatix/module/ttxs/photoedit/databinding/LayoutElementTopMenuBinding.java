/*
 * Binds the layout_element_top_menu layout: a LinearLayout root with a RelativeLayout header, two
 * RecyclerViews and a BadgeButton. inflate creates the tree and passes it to bind. bind finds the
 * four children in order and throws on the first absent one, naming it by resource name. The
 * binding holds no other state, and adapters or listeners for the two lists must be set by the
 * caller.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.BadgeButton;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutElementTopMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout llElementTopMenuHeader;

  @NonNull
  public final RecyclerView rcvElementTopMenuContent;

  @NonNull
  public final RecyclerView rcvElementTopMenuHeader;

  @NonNull
  public final BadgeButton tvElementTopMenuMore;

  private LayoutElementTopMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout llElementTopMenuHeader,
      @NonNull RecyclerView rcvElementTopMenuContent,
      @NonNull RecyclerView rcvElementTopMenuHeader, @NonNull BadgeButton tvElementTopMenuMore) {
    this.rootView = rootView;
    this.llElementTopMenuHeader = llElementTopMenuHeader;
    this.rcvElementTopMenuContent = rcvElementTopMenuContent;
    this.rcvElementTopMenuHeader = rcvElementTopMenuHeader;
    this.tvElementTopMenuMore = tvElementTopMenuMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutElementTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attachToParent false, so it returns the layout root itself. Attaching
   * is then done explicitly through addView, which needs a non-null parent. Passing a parent with
   * false still sizes the root with that parent's layout params.
   */
  @NonNull
  public static LayoutElementTopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_element_top_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutElementTopMenuBinding bind(@NonNull View rootView) {
    int id;
    // The header container is checked first, then the content list, the header list and the more
    // button. Because id is reassigned before each check, a missing rcv_elementTopMenu_header
    // makes the message below name that ID even though two earlier lookups passed.
    missingId: {
      id = R.id.ll_elementTopMenu_header;
      RelativeLayout llElementTopMenuHeader = rootView.findViewById(id);
      if (llElementTopMenuHeader == null) {
        break missingId;
      }

      id = R.id.rcv_elementTopMenu_content;
      RecyclerView rcvElementTopMenuContent = rootView.findViewById(id);
      if (rcvElementTopMenuContent == null) {
        break missingId;
      }

      id = R.id.rcv_elementTopMenu_header;
      RecyclerView rcvElementTopMenuHeader = rootView.findViewById(id);
      if (rcvElementTopMenuHeader == null) {
        break missingId;
      }

      id = R.id.tv_elementTopMenu_more;
      BadgeButton tvElementTopMenuMore = rootView.findViewById(id);
      if (tvElementTopMenuMore == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all children are found, so a wrong root
      // type shows up as ClassCastException, not as a missing-view error.
      return new LayoutElementTopMenuBinding((LinearLayout) rootView, llElementTopMenuHeader,
          rcvElementTopMenuContent, rcvElementTopMenuHeader, tvElementTopMenuMore);
    }
    // getResourceName turns the stored integer ID back into its package:type/name string for the
    // message. It throws Resources.NotFoundException instead if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
