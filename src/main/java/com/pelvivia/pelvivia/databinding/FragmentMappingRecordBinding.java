/*
 * Binds the mapping-record layout to typed fields. Its constraint-layout root holds a toolbar
 * background, three blur panels, delete, login, select, me and go-home controls, an empty-state
 * block, a pull-to-refresh list and several text views. inflate inflates the layout without
 * attaching it, optionally adds it to the parent, then calls bind. bind looks up all twenty-four
 * children by id from the root and builds the binding only once every one is found. The fields are
 * final and set once in the private constructor, so a binding always refers to the view tree it
 * was bound against and has to be rebuilt if that tree is inflated again.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.refresh.FocoRefreshHeader;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import eightbitlab.com.blurview.BlurView;

public final class FragmentMappingRecordBinding implements ViewBinding {

  /**
   * Returned by getRoot. Unlike the children, it is not looked up but obtained by casting the view
   * passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so a widget of any class with id bg_toolbar satisfies the lookup.
   */
  @NonNull
  public final View bgToolbar;

  @NonNull
  public final BlurView bottomDeleteBlur;

  @NonNull
  public final BlurView bottomLoginBlur;

  @NonNull
  public final BlurView bottomTopBlur;

  /**
   * The delete and login buttons are CardViews rather than Button subclasses, so a caller attaches
   * click handling to the card itself.
   */
  @NonNull
  public final CardView btnDelete;

  @NonNull
  public final LinearLayout btnGotoHome;

  @NonNull
  public final CardView btnLogin;

  @NonNull
  public final ImageView btnMe;

  @NonNull
  public final IxsatixTextView btnSelect;

  @NonNull
  public final ConstraintLayout clNotData;

  @NonNull
  public final ConstraintLayout clNotDataContent;

  @NonNull
  public final ConstraintLayout clTools;

  @NonNull
  public final ConstraintLayout clTopLayout;

  @NonNull
  public final FrameLayout flDelete;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final FocoRefreshHeader refreshHeader;

  /**
   * Looked up by id like the other children. In this layout the root and the refresh container are
   * separate views, unlike the home-child binding, where the root is the refresh layout.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvHintText;

  @NonNull
  public final IxsatixTextView tvHintTitle;

  @NonNull
  public final IxsatixTextView tvLogin;

  @NonNull
  public final IxsatixTextView tvTitle;

  private FragmentMappingRecordBinding(@NonNull ConstraintLayout rootView, @NonNull View bgToolbar,
      @NonNull BlurView bottomDeleteBlur, @NonNull BlurView bottomLoginBlur,
      @NonNull BlurView bottomTopBlur, @NonNull CardView btnDelete,
      @NonNull LinearLayout btnGotoHome, @NonNull CardView btnLogin, @NonNull ImageView btnMe,
      @NonNull IxsatixTextView btnSelect, @NonNull ConstraintLayout clNotData,
      @NonNull ConstraintLayout clNotDataContent, @NonNull ConstraintLayout clTools,
      @NonNull ConstraintLayout clTopLayout, @NonNull FrameLayout flDelete,
      @NonNull LinearLayout llLogin, @NonNull FocoLoadingStatusView loadingStatusView,
      @NonNull FocoRefreshHeader refreshHeader, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvContent, @NonNull IxsatixTextView tvHintText,
      @NonNull IxsatixTextView tvHintTitle, @NonNull IxsatixTextView tvLogin,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.bgToolbar = bgToolbar;
    this.bottomDeleteBlur = bottomDeleteBlur;
    this.bottomLoginBlur = bottomLoginBlur;
    this.bottomTopBlur = bottomTopBlur;
    this.btnDelete = btnDelete;
    this.btnGotoHome = btnGotoHome;
    this.btnLogin = btnLogin;
    this.btnMe = btnMe;
    this.btnSelect = btnSelect;
    this.clNotData = clNotData;
    this.clNotDataContent = clNotDataContent;
    this.clTools = clTools;
    this.clTopLayout = clTopLayout;
    this.flDelete = flDelete;
    this.llLogin = llLogin;
    this.loadingStatusView = loadingStatusView;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvContent = rvContent;
    this.tvHintText = tvHintText;
    this.tvHintTitle = tvHintTitle;
    this.tvLogin = tvLogin;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMappingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMappingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to size the root's layout params. Adding the root to the parent
    // happens afterwards and only when attachToParent is true; in that case a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_mapping_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMappingRecordBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    // Lookups run in field order and stop at the first absent view. If both btn_delete and
    // tv_title are missing, id is left at R.id.btn_delete and only that name is reported.
    missingId: {
      id = R.id.bg_toolbar;
      // findViewById checks the root itself and then its descendants for the id. If the view found
      // has a different class than the variable, the assignment throws a ClassCastException before
      // the null check is reached.
      View bgToolbar = rootView.findViewById(id);
      if (bgToolbar == null) {
        break missingId;
      }

      id = R.id.bottom_delete_blur;
      BlurView bottomDeleteBlur = rootView.findViewById(id);
      if (bottomDeleteBlur == null) {
        break missingId;
      }

      id = R.id.bottom_login_blur;
      BlurView bottomLoginBlur = rootView.findViewById(id);
      if (bottomLoginBlur == null) {
        break missingId;
      }

      id = R.id.bottom_top_blur;
      BlurView bottomTopBlur = rootView.findViewById(id);
      if (bottomTopBlur == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      CardView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_goto_home;
      LinearLayout btnGotoHome = rootView.findViewById(id);
      if (btnGotoHome == null) {
        break missingId;
      }

      id = R.id.btn_login;
      CardView btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_me;
      ImageView btnMe = rootView.findViewById(id);
      if (btnMe == null) {
        break missingId;
      }

      id = R.id.btn_select;
      IxsatixTextView btnSelect = rootView.findViewById(id);
      if (btnSelect == null) {
        break missingId;
      }

      // The empty-state container and its inner content block are separate required views, so both
      // ids must exist even when the list has data.
      id = R.id.cl_not_data;
      ConstraintLayout clNotData = rootView.findViewById(id);
      if (clNotData == null) {
        break missingId;
      }

      id = R.id.cl_not_data_content;
      ConstraintLayout clNotDataContent = rootView.findViewById(id);
      if (clNotDataContent == null) {
        break missingId;
      }

      id = R.id.cl_tools;
      ConstraintLayout clTools = rootView.findViewById(id);
      if (clTools == null) {
        break missingId;
      }

      id = R.id.cl_top_layout;
      ConstraintLayout clTopLayout = rootView.findViewById(id);
      if (clTopLayout == null) {
        break missingId;
      }

      id = R.id.fl_delete;
      FrameLayout flDelete = rootView.findViewById(id);
      if (flDelete == null) {
        break missingId;
      }

      id = R.id.ll_login;
      LinearLayout llLogin = rootView.findViewById(id);
      if (llLogin == null) {
        break missingId;
      }

      // This is the same id constant the home-child binding looks up, so both layouts declare
      // loading_status_view for their bindings to succeed.
      id = R.id.loading_status_view;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.refresh_header;
      FocoRefreshHeader refreshHeader = rootView.findViewById(id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_hint_text;
      IxsatixTextView tvHintText = rootView.findViewById(id);
      if (tvHintText == null) {
        break missingId;
      }

      id = R.id.tv_hint_title;
      IxsatixTextView tvHintTitle = rootView.findViewById(id);
      if (tvHintTitle == null) {
        break missingId;
      }

      id = R.id.tv_login;
      IxsatixTextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout. Another root type throws
      // a ClassCastException here, even after all the children were found.
      return new FragmentMappingRecordBinding((ConstraintLayout) rootView, bgToolbar,
          bottomDeleteBlur, bottomLoginBlur, bottomTopBlur, btnDelete, btnGotoHome, btnLogin, btnMe,
          btnSelect, clNotData, clNotDataContent, clTools, clTopLayout, flDelete, llLogin,
          loadingStatusView, refreshHeader, refreshLayout, rvContent, tvHintText, tvHintTitle,
          tvLogin, tvTitle);
    }
    // Reached only through a break above. The resource name of the last id tried is appended to
    // the fixed prefix and thrown as a NullPointerException, so callers see one exception type for
    // any missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
