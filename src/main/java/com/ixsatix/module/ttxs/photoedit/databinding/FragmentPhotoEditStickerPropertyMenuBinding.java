/*
 * Binds the sticker property menu, whose LinearLayout root holds a tab bar and a floating toolbar.
 * inflate produces the root detached and passes it to bind. bind reuses the root as the panel
 * field and looks up the two children by id. If either child is absent, bind throws a
 * NullPointerException that names the first one missing.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditStickerPropertyMenuBinding implements ViewBinding {
    @NonNull
    public final LinearLayout llPhotoEditStickerPropertyPanel;
    @NonNull
    public final MarkTabLayout rlImageMarkPropertyBottomBar;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MarkFloatToolbar vPhotoEditStickerPropertyToolBar;

    private FragmentPhotoEditStickerPropertyMenuBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull MarkTabLayout markTabLayout, @NonNull MarkFloatToolbar markFloatToolbar) {
        this.rootView = linearLayout;
        this.llPhotoEditStickerPropertyPanel = linearLayout2;
        this.rlImageMarkPropertyBottomBar = markTabLayout;
        this.vPhotoEditStickerPropertyToolBar = markFloatToolbar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPhotoEditStickerPropertyMenuBinding bind(@NonNull View view) {
        // The panel is the root, not a looked-up child. This cast fails with ClassCastException
        // before any lookup when the root is not a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) view;
        // The tab bar is looked up first and the toolbar second. missingId always holds the id
        // being looked up, so the error names the missing one.
        int missingId = R.id.rl_image_mark_property_bottom_bar;
        MarkTabLayout markTabLayout = (MarkTabLayout) view.findViewById(missingId);
        if (markTabLayout != null) {
            missingId = R.id.v_photo_edit_sticker_property_tool_bar;
            MarkFloatToolbar markFloatToolbar = (MarkFloatToolbar) view.findViewById(missingId);
            if (markFloatToolbar != null) {
                return new FragmentPhotoEditStickerPropertyMenuBinding((LinearLayout) view, linearLayout, markTabLayout, markFloatToolbar);
            }
        }
        // Reached only after a failed lookup. The message carries the id's full resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentPhotoEditStickerPropertyMenuBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root has no parent layout params until a caller adds
        // it somewhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentPhotoEditStickerPropertyMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true needs a non-null viewGroup. The parent passed to inflate only supplies layout
        // params; it is not attached there.
        View root = layoutInflater.inflate(R.layout.fragment_photo_edit_sticker_property_menu, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
