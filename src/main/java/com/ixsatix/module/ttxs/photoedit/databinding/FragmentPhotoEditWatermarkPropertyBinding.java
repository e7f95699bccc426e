/*
 * Binds the watermark property layout: a FrameLayout root containing a panel, a floating toolbar
 * and a tab bar. inflate creates the root detached and passes it to bind. bind reuses the root as
 * the property root field and fetches the three children by id in a fixed order. The binding is
 * built only if all three exist; otherwise a NullPointerException names the first one that was
 * absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditWatermarkPropertyBinding implements ViewBinding {
    @NonNull
    public final FrameLayout flMarkWatermarkPropertyRoot;
    @NonNull
    public final LinearLayout llMarkWatermarkPropertyPanel;
    @NonNull
    public final MarkFloatToolbar mftMarkWatermarkProperty;
    @NonNull
    public final MarkTabLayout mtlMarkWatermarkPropertyBottomBar;
    @NonNull
    private final FrameLayout rootView;

    private FragmentPhotoEditWatermarkPropertyBinding(@NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2, @NonNull LinearLayout linearLayout, @NonNull MarkFloatToolbar markFloatToolbar, @NonNull MarkTabLayout markTabLayout) {
        this.rootView = frameLayout;
        this.flMarkWatermarkPropertyRoot = frameLayout2;
        this.llMarkWatermarkPropertyPanel = linearLayout;
        this.mftMarkWatermarkProperty = markFloatToolbar;
        this.mtlMarkWatermarkPropertyBottomBar = markTabLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPhotoEditWatermarkPropertyBinding bind(@NonNull View view) {
        // Casting the root first means a root that is not a FrameLayout fails with
        // ClassCastException before any child lookup.
        FrameLayout frameLayout = (FrameLayout) view;
        // The lookup order is panel, toolbar, then tab bar, and missingId tracks the current
        // lookup. For example, if the panel and toolbar are found but the tab bar is missing, the
        // error reports the tab bar id.
        int missingId = R.id.ll_mark_watermark_property_panel;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(missingId);
        if (linearLayout != null) {
            missingId = R.id.mft_mark_watermark_property;
            MarkFloatToolbar markFloatToolbar = (MarkFloatToolbar) view.findViewById(missingId);
            if (markFloatToolbar != null) {
                missingId = R.id.mtl_mark_watermark_property_bottom_bar;
                MarkTabLayout markTabLayout = (MarkTabLayout) view.findViewById(missingId);
                if (markTabLayout != null) {
                    return new FragmentPhotoEditWatermarkPropertyBinding((FrameLayout) view, frameLayout, linearLayout, markFloatToolbar, markTabLayout);
                }
            }
        }
        // Reached after the first null lookup. getResourceName expands the id into its
        // package:type/entry name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentPhotoEditWatermarkPropertyBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is passed, so the root is inflated without parent layout params.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentPhotoEditWatermarkPropertyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached, with the parent used only for layout params. attachToParent true attaches via
        // addView and needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.fragment_photo_edit_watermark_property, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
