/*
 * Holds final references to the twenty-two views of the item_video_history_new layout, whose root
 * is a ConstraintLayout that also serves as the constraint field. Construction always runs through
 * bind, reached directly or through either inflate overload. bind finds each id in declaration
 * order, covering Groups, the circle progress and loading views, and image and text views. It
 * returns a binding only when every one is present. The first id that findViewById cannot resolve
 * aborts the whole bind with a NullPointerException naming that id, so no partly filled binding is
 * ever returned.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.history.view.HistoryCircleLoadingView;
import com.ixsatix.video.clip.history.view.HistoryCircleProgressView;

public final class ItemVideoHistoryNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final HistoryCircleProgressView circle;

  /**
   * Same object as rootView; both this field and getRoot() expose the layout root.
   */
  @NonNull
  public final ConstraintLayout constraint;

  /**
   * Group is a ConstraintLayout helper with no children of its own; setting its visibility applies
   * to the views it references in the layout.
   */
  @NonNull
  public final Group downloadState;

  @NonNull
  public final IxsatixImageView givBottomMask;

  @NonNull
  public final IxsatixImageView givTopMask;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivCloud;

  @NonNull
  public final IxsatixImageView ivCover;

  @NonNull
  public final IxsatixImageView ivMask;

  @NonNull
  public final IxsatixImageView ivMask2;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView leftHeight;

  @NonNull
  public final Group loadState;

  @NonNull
  public final HistoryCircleLoadingView loadView;

  @NonNull
  public final Group netWorkTimeGroup;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvException;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final TextView tvUpdateTimeNetwork;

  @NonNull
  public final LinearLayout updateLayout;

  @NonNull
  public final TextView updateTitle;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind, so adding a view
   * means updating the field list, this constructor, bind and the final constructor call together.
   */
  private ItemVideoHistoryNewBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull HistoryCircleProgressView circle, @NonNull ConstraintLayout constraint,
      @NonNull Group downloadState, @NonNull IxsatixImageView givBottomMask,
      @NonNull IxsatixImageView givTopMask, @NonNull ImageView ivCheck, @NonNull ImageView ivCloud,
      @NonNull IxsatixImageView ivCover, @NonNull IxsatixImageView ivMask,
      @NonNull IxsatixImageView ivMask2, @NonNull ImageView ivMore, @NonNull TextView leftHeight,
      @NonNull Group loadState, @NonNull HistoryCircleLoadingView loadView,
      @NonNull Group netWorkTimeGroup, @NonNull TextView tvDuration, @NonNull TextView tvException,
      @NonNull TextView tvUpdateTime, @NonNull TextView tvUpdateTimeNetwork,
      @NonNull LinearLayout updateLayout, @NonNull TextView updateTitle) {
    this.rootView = rootView;
    this.bg = bg;
    this.circle = circle;
    this.constraint = constraint;
    this.downloadState = downloadState;
    this.givBottomMask = givBottomMask;
    this.givTopMask = givTopMask;
    this.ivCheck = ivCheck;
    this.ivCloud = ivCloud;
    this.ivCover = ivCover;
    this.ivMask = ivMask;
    this.ivMask2 = ivMask2;
    this.ivMore = ivMore;
    this.leftHeight = leftHeight;
    this.loadState = loadState;
    this.loadView = loadView;
    this.netWorkTimeGroup = netWorkTimeGroup;
    this.tvDuration = tvDuration;
    this.tvException = tvException;
    this.tvUpdateTime = tvUpdateTime;
    this.tvUpdateTimeNetwork = tvUpdateTimeNetwork;
    this.updateLayout = updateLayout;
    this.updateTitle = updateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoHistoryNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout root instead of parent, while parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.item_video_history_new, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoHistoryNewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // id is assigned before every lookup, so a break carries the id of the view just missed. For
    // example, if bg and circle are found but downloadState is not, id equals R.id.downloadState
    // and the message names that resource.
    missingId: {
      id = R.id.bg;
      View bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.circle;
      HistoryCircleProgressView circle = rootView.findViewById(id);
      if (circle == null) {
        break missingId;
      }

      // constraint is taken from the root rather than looked up, so no id is stored for it. A
      // missing downloadState therefore reports downloadState, not the earlier circle id.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.downloadState;
      Group downloadState = rootView.findViewById(id);
      if (downloadState == null) {
        break missingId;
      }

      id = R.id.giv_bottom_mask;
      IxsatixImageView givBottomMask = rootView.findViewById(id);
      if (givBottomMask == null) {
        break missingId;
      }

      id = R.id.giv_top_mask;
      IxsatixImageView givTopMask = rootView.findViewById(id);
      if (givTopMask == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivCloud;
      ImageView ivCloud = rootView.findViewById(id);
      if (ivCloud == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      IxsatixImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivMask;
      IxsatixImageView ivMask = rootView.findViewById(id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.ivMask2;
      IxsatixImageView ivMask2 = rootView.findViewById(id);
      if (ivMask2 == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.leftHeight;
      TextView leftHeight = rootView.findViewById(id);
      if (leftHeight == null) {
        break missingId;
      }

      // Groups are resolved by findViewById like any other view, so a missing Group id fails the
      // bind in the same way.
      id = R.id.loadState;
      Group loadState = rootView.findViewById(id);
      if (loadState == null) {
        break missingId;
      }

      id = R.id.loadView;
      HistoryCircleLoadingView loadView = rootView.findViewById(id);
      if (loadView == null) {
        break missingId;
      }

      id = R.id.netWorkTimeGroup;
      Group netWorkTimeGroup = rootView.findViewById(id);
      if (netWorkTimeGroup == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_exception;
      TextView tvException = rootView.findViewById(id);
      if (tvException == null) {
        break missingId;
      }

      id = R.id.tv_update_time;
      TextView tvUpdateTime = rootView.findViewById(id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      id = R.id.tv_update_time_network;
      TextView tvUpdateTimeNetwork = rootView.findViewById(id);
      if (tvUpdateTimeNetwork == null) {
        break missingId;
      }

      id = R.id.updateLayout;
      LinearLayout updateLayout = rootView.findViewById(id);
      if (updateLayout == null) {
        break missingId;
      }

      id = R.id.updateTitle;
      TextView updateTitle = rootView.findViewById(id);
      if (updateTitle == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's top element is a ConstraintLayout. The same
      // object is passed twice, once as rootView and once as constraint.
      return new ItemVideoHistoryNewBinding((ConstraintLayout) rootView, bg, circle, constraint,
          downloadState, givBottomMask, givTopMask, ivCheck, ivCloud, ivCover, ivMask, ivMask2,
          ivMore, leftHeight, loadState, loadView, netWorkTimeGroup, tvDuration, tvException,
          tvUpdateTime, tvUpdateTimeNetwork, updateLayout, updateTitle);
    }
    // Reached only through a break, when id holds the first unresolved id in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
