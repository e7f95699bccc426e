/*
 * Gives typed access to the thirteen views of the fragment_template_preview_item layout, held
 * under a FrameLayout root; among them are an ExoPlayer PlayerView and a HorizontalRecyclerView.
 * inflate builds the tree and always ends in bind, so trees made by either path pass the same
 * checks. bind searches each id in a fixed order and stops at the first one it cannot find,
 * throwing a NullPointerException with that id's resource name. When every view is found, it
 * returns one holder whose fields are never null.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.HorizontalRecyclerView;
import com.google.android.exoplayer2.ui.PlayerView;

public final class FragmentTemplatePreviewItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same View object passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields are assigned once in the private constructor, whose only caller is bind, so each holds
   * the view found for its matching id.
   */
  @NonNull
  public final FrameLayout editPreview;

  @NonNull
  public final PlayerView exoPlayerView;

  @NonNull
  public final HorizontalRecyclerView groupRecy;

  @NonNull
  public final FrameLayout groupRecyRoot;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ProgressBar loadImgProgress;

  @NonNull
  public final ImageView previewCollect;

  @NonNull
  public final FrameLayout previewContent;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView previewImage2;

  @NonNull
  public final FrameLayout previewImageRoot;

  @NonNull
  public final ImageView previewShare;

  @NonNull
  public final ImageView pvPreviewPlay;

  /**
   * Private so that every instance goes through bind's null checks; the parameters arrive in the
   * same order as the fields.
   */
  private FragmentTemplatePreviewItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout editPreview, @NonNull PlayerView exoPlayerView,
      @NonNull HorizontalRecyclerView groupRecy, @NonNull FrameLayout groupRecyRoot,
      @NonNull ImageView ivVip, @NonNull ProgressBar loadImgProgress,
      @NonNull ImageView previewCollect, @NonNull FrameLayout previewContent,
      @NonNull ImageView previewImage, @NonNull ImageView previewImage2,
      @NonNull FrameLayout previewImageRoot, @NonNull ImageView previewShare,
      @NonNull ImageView pvPreviewPlay) {
    this.rootView = rootView;
    this.editPreview = editPreview;
    this.exoPlayerView = exoPlayerView;
    this.groupRecy = groupRecy;
    this.groupRecyRoot = groupRecyRoot;
    this.ivVip = ivVip;
    this.loadImgProgress = loadImgProgress;
    this.previewCollect = previewCollect;
    this.previewContent = previewContent;
    this.previewImage = previewImage;
    this.previewImage2 = previewImage2;
    this.previewImageRoot = previewImageRoot;
    this.previewShare = previewShare;
    this.pvPreviewPlay = pvPreviewPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no layout params from a parent and no
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of the flag, so root is the layout's top view and not
    // the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_template_preview_item, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatePreviewItemBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Each step overwrites id before its lookup, so at a break id names exactly the view that was
    // missing. For example, if preview_image_2 is absent, the lookups for preview_image_root,
    // preview_share and pv_preview_play never run.
    missingId: {
      id = R.id.edit_preview;
      FrameLayout editPreview = rootView.findViewById(id);
      if (editPreview == null) {
        break missingId;
      }

      id = R.id.exo_player_view;
      // The PlayerView is only located here; no player is created or attached to it.
      PlayerView exoPlayerView = rootView.findViewById(id);
      if (exoPlayerView == null) {
        break missingId;
      }

      id = R.id.group_recy;
      HorizontalRecyclerView groupRecy = rootView.findViewById(id);
      if (groupRecy == null) {
        break missingId;
      }

      id = R.id.group_recy_root;
      FrameLayout groupRecyRoot = rootView.findViewById(id);
      if (groupRecyRoot == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.load_img_progress;
      ProgressBar loadImgProgress = rootView.findViewById(id);
      if (loadImgProgress == null) {
        break missingId;
      }

      id = R.id.preview_collect;
      ImageView previewCollect = rootView.findViewById(id);
      if (previewCollect == null) {
        break missingId;
      }

      id = R.id.preview_content;
      FrameLayout previewContent = rootView.findViewById(id);
      if (previewContent == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = rootView.findViewById(id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.preview_image_2;
      ImageView previewImage2 = rootView.findViewById(id);
      if (previewImage2 == null) {
        break missingId;
      }

      id = R.id.preview_image_root;
      FrameLayout previewImageRoot = rootView.findViewById(id);
      if (previewImageRoot == null) {
        break missingId;
      }

      id = R.id.preview_share;
      ImageView previewShare = rootView.findViewById(id);
      if (previewShare == null) {
        break missingId;
      }

      id = R.id.pv_preview_play;
      ImageView pvPreviewPlay = rootView.findViewById(id);
      if (pvPreviewPlay == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if the layout's top view has another
      // type, even after all thirteen ids were found.
      return new FragmentTemplatePreviewItemBinding((FrameLayout) rootView, editPreview,
          exoPlayerView, groupRecy, groupRecyRoot, ivVip, loadImgProgress, previewCollect,
          previewContent, previewImage, previewImage2, previewImageRoot, previewShare, pvPreviewPlay);
    }
    // The name comes from the resources reachable through the root view's own context.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
