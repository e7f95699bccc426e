/*
 * Binds the item_app_tem_topic layout: a LinearLayout root with one IxsatixTextView found by
 * title. The inflate overloads inflate the layout and hand the root to bind, which throws a
 * NullPointerException naming title if that view is absent.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemAppTemTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixTextView title;

  private ItemAppTemTopicBinding(@NonNull LinearLayout rootView, @NonNull IxsatixTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppTemTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout on its own, with no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppTemTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, so bind gets the
    // LinearLayout. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_app_tem_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppTemTopicBinding bind(@NonNull View rootView) {
    int id;
    // The break skips construction and leaves id as R.id.title for the message below.
    missingId: {
      id = R.id.title;
      IxsatixTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after title is found, so a missing view is reported before a wrong root
      // type.
      return new ItemAppTemTopicBinding((LinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
