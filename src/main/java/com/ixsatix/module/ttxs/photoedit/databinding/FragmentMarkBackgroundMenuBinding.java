/*
 * Binds the fragment_mark_background_menu layout: a FrameLayout root over thirteen required
 * descendants, including a TabLayout, a ViewPager2, two TextImageButton controls and a
 * MarkFloatToolbar. inflate builds the tree and passes its root to bind. bind checks each id in
 * field order, stops at the first null and throws a NullPointerException naming that id; otherwise
 * it hands all references to the private constructor. Nothing here connects the tabs to the pager;
 * the views are only exposed.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton;
import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout;
import com.ixsatix.module.ttxs.photoedit.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentMarkBackgroundMenuBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ElementBottomMenuView bottomBar;

    @NonNull
    public final FrameLayout flBackgroundContent;

    /**
     * Alias of rootView: bind fills it by casting the root, so it and getRoot() return the same
     * FrameLayout.
     */
    @NonNull
    public final FrameLayout flPhotoEditBackgroundMenuRoot;

    @NonNull
    public final LinearLayout llBackgroundColor;

    @NonNull
    public final LinearLayout llBackgroundImage;

    /**
     * Despite the root-like name, this is a ConstraintLayout found by id. It is a different view
     * from the FrameLayout root held in rootView and flPhotoEditBackgroundMenuRoot.
     */
    @NonNull
    public final ConstraintLayout llPhotoEditBackgroundMenuRoot;

    @NonNull
    public final MarkFloatToolbar mftToolbar;

    @NonNull
    public final PhonePropertyLayout mtlImageFunctionTab;

    @NonNull
    public final RelativeLayout rlImageTile;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextImageButton tvTileBox;

    @NonNull
    public final TextImageButton tvTileFill;

    /**
     * Typed as plain View, so a view of any class with this id satisfies the lookup; only View
     * methods are available without a cast.
     */
    @NonNull
    public final View viewLine;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so instances come only from bind, after all thirteen lookups have succeeded.
     */
    private FragmentMarkBackgroundMenuBinding(@NonNull FrameLayout rootView,
                                              @NonNull ElementBottomMenuView bottomBar,
                                              @NonNull FrameLayout flBackgroundContent,
                                              @NonNull FrameLayout flPhotoEditBackgroundMenuRoot,
                                              @NonNull LinearLayout llBackgroundColor,
                                              @NonNull LinearLayout llBackgroundImage,
                                              @NonNull ConstraintLayout llPhotoEditBackgroundMenuRoot,
                                              @NonNull MarkFloatToolbar mftToolbar,
                                              @NonNull PhonePropertyLayout mtlImageFunctionTab,
                                              @NonNull RelativeLayout rlImageTile,
                                              @NonNull TabLayout tabLayout,
                                              @NonNull TextImageButton tvTileBox,
                                              @NonNull TextImageButton tvTileFill,
                                              @NonNull View viewLine,
                                              @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.flBackgroundContent = flBackgroundContent;
        this.flPhotoEditBackgroundMenuRoot = flPhotoEditBackgroundMenuRoot;
        this.llBackgroundColor = llBackgroundColor;
        this.llBackgroundImage = llBackgroundImage;
        this.llPhotoEditBackgroundMenuRoot = llPhotoEditBackgroundMenuRoot;
        this.mftToolbar = mftToolbar;
        this.mtlImageFunctionTab = mtlImageFunctionTab;
        this.rlImageTile = rlImageTile;
        this.tabLayout = tabLayout;
        this.tvTileBox = tvTileBox;
        this.tvTileFill = tvTileFill;
        this.viewLine = viewLine;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMarkBackgroundMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent without attaching, so the root gets layout params for that parent,
     * then adds it only on request. attachToParent true needs a non-null parent.
     */
    @NonNull
    public static FragmentMarkBackgroundMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mark_background_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMarkBackgroundMenuBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any null lookup jump past the constructor call, with id still
        // naming the view just searched.
        missingId:
        {
            id = R.id.bottomBar;
            ElementBottomMenuView bottomBar = rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.flBackgroundContent;
            FrameLayout flBackgroundContent = rootView.findViewById(id);
            if (flBackgroundContent == null) {
                break missingId;
            }

            // The root needs no lookup, but this cast runs after two lookups. A missing bottomBar
            // or flBackgroundContent is therefore reported before a root that isn't a FrameLayout
            // fails with ClassCastException.
            FrameLayout flPhotoEditBackgroundMenuRoot = (FrameLayout) rootView;

            id = R.id.llBackgroundColor;
            LinearLayout llBackgroundColor = rootView.findViewById(id);
            if (llBackgroundColor == null) {
                break missingId;
            }

            id = R.id.llBackgroundImage;
            LinearLayout llBackgroundImage = rootView.findViewById(id);
            if (llBackgroundImage == null) {
                break missingId;
            }

            id = R.id.ll_photo_edit_background_menu_root;
            ConstraintLayout llPhotoEditBackgroundMenuRoot = rootView.findViewById(id);
            if (llPhotoEditBackgroundMenuRoot == null) {
                break missingId;
            }

            id = R.id.mftToolbar;
            MarkFloatToolbar mftToolbar = rootView.findViewById(id);
            if (mftToolbar == null) {
                break missingId;
            }

            id = R.id.mtlImageFunctionTab;
            PhonePropertyLayout mtlImageFunctionTab = rootView.findViewById(id);
            if (mtlImageFunctionTab == null) {
                break missingId;
            }

            id = R.id.rlImageTile;
            RelativeLayout rlImageTile = rootView.findViewById(id);
            if (rlImageTile == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tvTileBox;
            TextImageButton tvTileBox = rootView.findViewById(id);
            if (tvTileBox == null) {
                break missingId;
            }

            id = R.id.tvTileFill;
            TextImageButton tvTileFill = rootView.findViewById(id);
            if (tvTileFill == null) {
                break missingId;
            }

            id = R.id.viewLine;
            View viewLine = rootView.findViewById(id);
            if (viewLine == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast again for the rootView argument, so rootView and
            // flPhotoEditBackgroundMenuRoot hold the same object.
            return new FragmentMarkBackgroundMenuBinding((FrameLayout) rootView, bottomBar,
                    flBackgroundContent, flPhotoEditBackgroundMenuRoot, llBackgroundColor,
                    llBackgroundImage, llPhotoEditBackgroundMenuRoot, mftToolbar,
                    mtlImageFunctionTab, rlImageTile, tabLayout, tvTileBox, tvTileFill, viewLine,
                    viewPager);
        }
        // For example, with every view present except viewPager, the last assignment left id at
        // R.id.viewPager. getResourceName then yields its package:id/viewPager name, and the
        // exception message ends with it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
