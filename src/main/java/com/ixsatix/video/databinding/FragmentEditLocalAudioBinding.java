/*
 * Binds fragment_edit_local_audio: a LinearLayout root, also exposed as contentLayout. It holds a
 * button row of local, video and wifi import buttons, a title, a manager label, an empty-state
 * text and an EditExposeRecyclerView list. Inflate builds the tree and passes its root to bind,
 * which collects seven children by ID and fails on the first one that is absent. The binding sets
 * no listeners or state and only holds references.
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
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView;

public final class FragmentEditLocalAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView importTitle;

  @NonNull
  public final TextView localImportBtn;

  @NonNull
  public final TextView managerTv;

  @NonNull
  public final EditExposeRecyclerView recyclerView;

  @NonNull
  public final TextView videoImportBtn;

  @NonNull
  public final TextView wifiImportBtn;

  private FragmentEditLocalAudioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout contentLayout,
      @NonNull TextView emptyView, @NonNull TextView importTitle, @NonNull TextView localImportBtn,
      @NonNull TextView managerTv, @NonNull EditExposeRecyclerView recyclerView,
      @NonNull TextView videoImportBtn, @NonNull TextView wifiImportBtn) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.contentLayout = contentLayout;
    this.emptyView = emptyView;
    this.importTitle = importTitle;
    this.localImportBtn = localImportBtn;
    this.managerTv = managerTv;
    this.recyclerView = recyclerView;
    this.videoImportBtn = videoImportBtn;
    this.wifiImportBtn = wifiImportBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditLocalAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditLocalAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root, which bind needs. The
    // explicit addView below does the attaching and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_local_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditLocalAudioBinding bind(@NonNull View rootView) {
    // Any missing child view ends in an exception naming its resource ID.
    int id;
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      // contentLayout is the root itself, taken by cast between two lookups; it needs no null
      // check and can never be named in the missing-view message.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.emptyView;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.importTitle;
      TextView importTitle = rootView.findViewById(id);
      if (importTitle == null) {
        break missingId;
      }

      id = R.id.localImportBtn;
      TextView localImportBtn = rootView.findViewById(id);
      if (localImportBtn == null) {
        break missingId;
      }

      id = R.id.managerTv;
      TextView managerTv = rootView.findViewById(id);
      if (managerTv == null) {
        break missingId;
      }

      // findViewById's return is generic, so a view of another class under this ID fails with
      // ClassCastException at this assignment instead of the missing-view error.
      id = R.id.recyclerView;
      EditExposeRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.videoImportBtn;
      TextView videoImportBtn = rootView.findViewById(id);
      if (videoImportBtn == null) {
        break missingId;
      }

      id = R.id.wifiImportBtn;
      TextView wifiImportBtn = rootView.findViewById(id);
      if (wifiImportBtn == null) {
        break missingId;
      }

      // This is reached only when all seven lookups found a view; the root is passed twice, as
      // rootView and as contentLayout.
      return new FragmentEditLocalAudioBinding((LinearLayout) rootView, buttonLayout,
          contentLayout, emptyView, importTitle, localImportBtn, managerTv, recyclerView,
          videoImportBtn, wifiImportBtn);
    }
    // Lookup order decides the reported ID. For example, if emptyView and wifiImportBtn are both
    // absent, id still holds emptyView's ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
