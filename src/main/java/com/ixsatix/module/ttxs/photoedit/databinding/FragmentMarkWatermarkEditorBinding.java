/*
 * Binds the views of the fragment_mark_watermark_editor layout, with a FrameLayout root, to typed
 * fields. inflate builds the layout without attaching and passes the root to bind. bind looks up
 * the panel, the tab content frame and the tab layout, and reuses the root as
 * flMarkWatermarkEditorRoot. The first missing id ends binding with a NullPointerException that
 * names it.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTitleTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentMarkWatermarkEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clMarkWatermarkEditorPanel;

  /**
   * Same object as getRoot's result; bind assigns it by casting the root.
   */
  @NonNull
  public final FrameLayout flMarkWatermarkEditorRoot;

  @NonNull
  public final FrameLayout flMarkWatermarkEditorTabContent;

  @NonNull
  public final MarkTitleTabLayout mttlMarkWatermarkEditorTabLayout;

  private FragmentMarkWatermarkEditorBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clMarkWatermarkEditorPanel,
      @NonNull FrameLayout flMarkWatermarkEditorRoot,
      @NonNull FrameLayout flMarkWatermarkEditorTabContent,
      @NonNull MarkTitleTabLayout mttlMarkWatermarkEditorTabLayout) {
    this.rootView = rootView;
    this.clMarkWatermarkEditorPanel = clMarkWatermarkEditorPanel;
    this.flMarkWatermarkEditorRoot = flMarkWatermarkEditorRoot;
    this.flMarkWatermarkEditorTabContent = flMarkWatermarkEditorTabContent;
    this.mttlMarkWatermarkEditorTabLayout = mttlMarkWatermarkEditorTabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarkWatermarkEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkWatermarkEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so bind receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_mark_watermark_editor, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkWatermarkEditorBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one ends the block and is reported by id.
    int id;
    // Worked case: if the tab layout is missing, the panel and content lookups succeed, id holds
    // mttl_mark_watermark_editor_tab_layout, and that name is reported.
    missingId: {
      id = R.id.cl_mark_watermark_editor_panel;
      ConstraintLayout clMarkWatermarkEditorPanel = rootView.findViewById(id);
      if (clMarkWatermarkEditorPanel == null) {
        break missingId;
      }

      // The cast comes after the panel lookup, so a missing panel is reported by id before a root
      // of the wrong type can throw ClassCastException.
      FrameLayout flMarkWatermarkEditorRoot = (FrameLayout) rootView;

      id = R.id.fl_mark_watermark_editor_tab_content;
      FrameLayout flMarkWatermarkEditorTabContent = rootView.findViewById(id);
      if (flMarkWatermarkEditorTabContent == null) {
        break missingId;
      }

      id = R.id.mttl_mark_watermark_editor_tab_layout;
      MarkTitleTabLayout mttlMarkWatermarkEditorTabLayout = rootView.findViewById(id);
      if (mttlMarkWatermarkEditorTabLayout == null) {
        break missingId;
      }

      // rootView fills both the rootView and flMarkWatermarkEditorRoot parameters.
      return new FragmentMarkWatermarkEditorBinding((FrameLayout) rootView,
          clMarkWatermarkEditorPanel, flMarkWatermarkEditorRoot, flMarkWatermarkEditorTabContent,
          mttlMarkWatermarkEditorTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
