/*
 * Binds the fragment_home layout to typed view references. inflate builds the tree from
 * R.layout.fragment_home and always hands its root to bind. bind looks up eleven required views by
 * id and stores them, with the root, in one holder whose fields are final. Callers reach the views
 * through the public fields and the whole tree through getRoot. Every listed id is required, so
 * the layout must contain all of them under a FrameLayout root; otherwise binding fails with a
 * NullPointerException that names the first id it could not find.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.BetterRecyclerView;
import com.pelvivia.pelvivia.widgets.refresh.FocoRefreshHeader;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import eightbitlab.com.blurview.BlurView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and reached only through getRoot, and it is the
   * same View object that was passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below holds the view bind found for the matching id. The only constructor is
   * private and is called only from bind after every lookup succeeded, so none of these fields is
   * ever null.
   */
  @NonNull
  public final BlurView blurLayout;

  @NonNull
  public final BlurView bottomBannerBlur;

  @NonNull
  public final ImageView bottomBannerClose;

  @NonNull
  public final ImageView bottomBannerImage;

  @NonNull
  public final CardView bottomBannerRoot;

  @NonNull
  public final ImageView ivHomeVip;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final FocoRefreshHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final BetterRecyclerView rvContent;

  @NonNull
  public final LinearLayout search;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull BlurView blurLayout,
      @NonNull BlurView bottomBannerBlur, @NonNull ImageView bottomBannerClose,
      @NonNull ImageView bottomBannerImage, @NonNull CardView bottomBannerRoot,
      @NonNull ImageView ivHomeVip, @NonNull FocoLoadingStatusView loadingStatusView,
      @NonNull FocoRefreshHeader refreshHeader, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull BetterRecyclerView rvContent, @NonNull LinearLayout search) {
    this.rootView = rootView;
    this.blurLayout = blurLayout;
    this.bottomBannerBlur = bottomBannerBlur;
    this.bottomBannerClose = bottomBannerClose;
    this.bottomBannerImage = bottomBannerImage;
    this.bottomBannerRoot = bottomBannerRoot;
    this.ivHomeVip = ivHomeVip;
    this.loadingStatusView = loadingStatusView;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvContent = rvContent;
    this.search = search;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a parent
    // and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so root is the layout's own top view rather than
    // the parent; a parent, when given, only supplies layout params. Attaching happens on the next
    // line through addView, which needs a non-null parent: attachToParent true with a null parent
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A tree built here passes the same checks as a tree that a caller hands to bind directly.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Lookups run in the order of this block. For example, if blurLayout is found but
    // bottom_banner_blur is not, id holds R.id.bottom_banner_blur when the break lands after the
    // block, and the views listed later are never searched.
    missingId: {
      id = R.id.blurLayout;
      // findViewById checks the root itself first and then its descendants, so an id set on the
      // root also matches; if an id occurs twice, whichever match the search reaches first is
      // used.
      BlurView blurLayout = rootView.findViewById(id);
      if (blurLayout == null) {
        break missingId;
      }

      id = R.id.bottom_banner_blur;
      BlurView bottomBannerBlur = rootView.findViewById(id);
      if (bottomBannerBlur == null) {
        break missingId;
      }

      id = R.id.bottom_banner_close;
      ImageView bottomBannerClose = rootView.findViewById(id);
      if (bottomBannerClose == null) {
        break missingId;
      }

      id = R.id.bottom_banner_image;
      ImageView bottomBannerImage = rootView.findViewById(id);
      if (bottomBannerImage == null) {
        break missingId;
      }

      id = R.id.bottom_banner_root;
      CardView bottomBannerRoot = rootView.findViewById(id);
      if (bottomBannerRoot == null) {
        break missingId;
      }

      id = R.id.iv_home_vip;
      ImageView ivHomeVip = rootView.findViewById(id);
      if (ivHomeVip == null) {
        break missingId;
      }

      id = R.id.loadingStatusView;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.refreshHeader;
      FocoRefreshHeader refreshHeader = rootView.findViewById(id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_content;
      BetterRecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.search;
      LinearLayout search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast assumes the layout's top view is
      // a FrameLayout and throws ClassCastException otherwise.
      return new FragmentHomeBinding((FrameLayout) rootView, blurLayout, bottomBannerBlur,
          bottomBannerClose, bottomBannerImage, bottomBannerRoot, ivHomeVip, loadingStatusView,
          refreshHeader, refreshLayout, rvContent, search);
    }
    // getResourceName turns the int id into its full package:type/entry name so the message
    // identifies the view. It throws Resources.NotFoundException itself if these resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks one of the ids fails here at bind time, rather than later through a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
