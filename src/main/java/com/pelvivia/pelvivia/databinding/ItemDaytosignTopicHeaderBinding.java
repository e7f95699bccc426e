/*
 * Binds the item_daytosign_topic_header layout: two image buttons, a text view and two plain views
 * under a ConstraintLayout root. inflate builds the tree and defers to bind. bind looks the five
 * children up in order and builds the binding only when none is missing; otherwise it throws,
 * naming the first id not found.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemDaytosignTopicHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnGeneral;

  @NonNull
  public final AppCompatImageView btnTrending;

  @NonNull
  public final IxsatixTextView tvChooseTopic;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View vGuide;

  /**
   * Also a plain View. bind requires it to exist even though no typed behaviour is used.
   */
  @NonNull
  public final View vLine;

  private ItemDaytosignTopicHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnGeneral, @NonNull AppCompatImageView btnTrending,
      @NonNull IxsatixTextView tvChooseTopic, @NonNull View vGuide, @NonNull View vLine) {
    this.rootView = rootView;
    this.btnGeneral = btnGeneral;
    this.btnTrending = btnTrending;
    this.tvChooseTopic = tvChooseTopic;
    this.vGuide = vGuide;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDaytosignTopicHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container. The root gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDaytosignTopicHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; the boolean below decides that
    // instead. A true value needs a non-null parent.
    View root = inflater.inflate(R.layout.item_daytosign_topic_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDaytosignTopicHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Any null result ends this block early, and id still names the missing view.
    missingId: {
      id = R.id.btn_general;
      AppCompatImageView btnGeneral = rootView.findViewById(id);
      if (btnGeneral == null) {
        break missingId;
      }

      id = R.id.btn_trending;
      AppCompatImageView btnTrending = rootView.findViewById(id);
      if (btnTrending == null) {
        break missingId;
      }

      id = R.id.tv_choose_topic;
      IxsatixTextView tvChooseTopic = rootView.findViewById(id);
      if (tvChooseTopic == null) {
        break missingId;
      }

      id = R.id.v_guide;
      View vGuide = rootView.findViewById(id);
      if (vGuide == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new ItemDaytosignTopicHeaderBinding((ConstraintLayout) rootView, btnGeneral,
          btnTrending, tvChooseTopic, vGuide, vLine);
    }
    // Builds the message from the resource name of the id that failed, for example btn_trending if
    // only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
