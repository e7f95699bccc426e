/*
 * Binds the fragment_video_export layout: the FrameLayout root plus fourteen children, found by id
 * and held in final typed fields. Both inflate overloads build the tree and hand it to bind, so
 * every path to a binding runs the same checks. bind either returns a binding whose fields are all
 * non-null or throws, naming the first id it could not find. It never returns a partial binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;

public final class FragmentVideoExportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Children are declared in the same order bind looks them up, which is also the constructor's
   * parameter order.
   */
  @NonNull
  public final FrameLayout exportGifButton;

  @NonNull
  public final ImageView exportTypeButton;

  @NonNull
  public final FrameLayout exportVideoButton;

  @NonNull
  public final TextView exprotGifText;

  @NonNull
  public final TextView exprotVideoText;

  @NonNull
  public final StateRadiusButton gifMark;

  @NonNull
  public final TextView infoView;

  /**
   * Declared as View, so bind accepts any view class with this id.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final ImageView optionButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlPanel;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout typeView;

  @NonNull
  public final ImageView videoMark;

  /**
   * Reachable only from bind; because the parameter list is long and positional, adding a child
   * means matching the argument order in bind's call.
   */
  private FragmentVideoExportBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout exportGifButton, @NonNull ImageView exportTypeButton,
      @NonNull FrameLayout exportVideoButton, @NonNull TextView exprotGifText,
      @NonNull TextView exprotVideoText, @NonNull StateRadiusButton gifMark,
      @NonNull TextView infoView, @NonNull View maskView, @NonNull ImageView optionButton,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlPanel,
      @NonNull TextView titleView, @NonNull LinearLayout typeView, @NonNull ImageView videoMark) {
    this.rootView = rootView;
    this.exportGifButton = exportGifButton;
    this.exportTypeButton = exportTypeButton;
    this.exportVideoButton = exportVideoButton;
    this.exprotGifText = exprotGifText;
    this.exprotVideoText = exprotVideoText;
    this.gifMark = gifMark;
    this.infoView = infoView;
    this.maskView = maskView;
    this.optionButton = optionButton;
    this.recyclerView = recyclerView;
    this.rlPanel = rlPanel;
    this.titleView = titleView;
    this.typeView = typeView;
    this.videoMark = videoMark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoExportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no parent-generated layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_export, parent, false);
    if (attachToParent) {
      // Attaching after inflation, not through inflate, means bind always receives the layout's
      // own root and never the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoExportBinding bind(@NonNull View rootView) {
    int id;
    // Any break lands just past this block and skips the constructor call.
    missingId: {
      id = R.id.exportGifButton;
      FrameLayout exportGifButton = rootView.findViewById(id);
      if (exportGifButton == null) {
        break missingId;
      }

      id = R.id.exportTypeButton;
      ImageView exportTypeButton = rootView.findViewById(id);
      if (exportTypeButton == null) {
        break missingId;
      }

      id = R.id.exportVideoButton;
      FrameLayout exportVideoButton = rootView.findViewById(id);
      if (exportVideoButton == null) {
        break missingId;
      }

      id = R.id.exprotGifText;
      TextView exprotGifText = rootView.findViewById(id);
      if (exprotGifText == null) {
        break missingId;
      }

      id = R.id.exprotVideoText;
      TextView exprotVideoText = rootView.findViewById(id);
      if (exprotVideoText == null) {
        break missingId;
      }

      id = R.id.gifMark;
      StateRadiusButton gifMark = rootView.findViewById(id);
      if (gifMark == null) {
        break missingId;
      }

      id = R.id.infoView;
      TextView infoView = rootView.findViewById(id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.maskView;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.optionButton;
      ImageView optionButton = rootView.findViewById(id);
      if (optionButton == null) {
        break missingId;
      }

      // Shares its id name with the RecyclerView looked up in FragmentTipsListBinding, but the
      // lookup is confined to this tree, so the two do not interfere.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_panel;
      RelativeLayout rlPanel = rootView.findViewById(id);
      if (rlPanel == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.typeView;
      LinearLayout typeView = rootView.findViewById(id);
      if (typeView == null) {
        break missingId;
      }

      id = R.id.videoMark;
      ImageView videoMark = rootView.findViewById(id);
      if (videoMark == null) {
        break missingId;
      }

      // The cast is deferred until all children are found; a root of another class throws
      // ClassCastException here.
      return new FragmentVideoExportBinding((FrameLayout) rootView, exportGifButton,
          exportTypeButton, exportVideoButton, exprotGifText, exprotVideoText, gifMark, infoView,
          maskView, optionButton, recyclerView, rlPanel, titleView, typeView, videoMark);
    }
    // id holds the last value assigned before the break. For example, it is R.id.gifMark when that
    // lookup returned null, so the message names gifMark's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
