/*
 * Holds typed references to the common photo edit menu: a bottom container, a delete bar container
 * and a resource view pager. inflate creates the layout detached and passes its root to bind. bind
 * checks the two required children by id and throws a NullPointerException naming the first one
 * that is absent. The bottom container field and the root are the same view, so both fields point
 * at one object.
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

import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditCommonMenuBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout clPhotoEditMenuBottomContainer;
    @NonNull
    public final FrameLayout flPhotoEditDeleteBarContainer;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageMarkResourceViewPager vpPhotoEditResourceItem;

    private FragmentPhotoEditCommonMenuBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull FrameLayout frameLayout, @NonNull ImageMarkResourceViewPager imageMarkResourceViewPager) {
        this.rootView = constraintLayout;
        this.clPhotoEditMenuBottomContainer = constraintLayout2;
        this.flPhotoEditDeleteBarContainer = frameLayout;
        this.vpPhotoEditResourceItem = imageMarkResourceViewPager;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPhotoEditCommonMenuBinding bind(@NonNull View view) {
        // No lookup is made for the bottom container, because the root view is reused as it. This
        // cast fails with ClassCastException before any child lookup when the layout root is not a
        // ConstraintLayout.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // Lookups run in order, frame container first. missingId is updated before each one, so
        // the error at the end names the one that returned null.
        int missingId = R.id.fl_photo_edit_delete_bar_container;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(missingId);
        if (frameLayout != null) {
            missingId = R.id.vp_photo_edit_resource_item;
            ImageMarkResourceViewPager imageMarkResourceViewPager = (ImageMarkResourceViewPager) view.findViewById(missingId);
            if (imageMarkResourceViewPager != null) {
                return new FragmentPhotoEditCommonMenuBinding((ConstraintLayout) view, constraintLayout, frameLayout, imageMarkResourceViewPager);
            }
        }
        // Reached only after a failed lookup. getResourceName gives the full package:type/entry
        // name of that id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentPhotoEditCommonMenuBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentPhotoEditCommonMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached. addView attaches only when attachToParent is true, which needs a non-null
        // viewGroup.
        View root = layoutInflater.inflate(R.layout.fragment_photo_edit_common_menu, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
