/*
 * Binds the fragment_mark_background_color layout, whose root is a NestedScrollableHost holding
 * one RecyclerView. inflate creates the tree, and bind checks for the list by id before building
 * the holder.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.NestedScrollableHost;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentMarkBackgroundColorBinding implements ViewBinding {
    /**
     * Returned by getRoot(). It is typed as NestedScrollableHost because bind casts the given root
     * to that class.
     */
    @NonNull
    private final NestedScrollableHost rootView;

    @NonNull
    public final RecyclerView recycleView;

    private FragmentMarkBackgroundColorBinding(@NonNull NestedScrollableHost rootView,
                                               @NonNull RecyclerView recycleView) {
        this.rootView = rootView;
        this.recycleView = recycleView;
    }

    @Override
    @NonNull
    public NestedScrollableHost getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMarkBackgroundColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMarkBackgroundColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mark_background_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMarkBackgroundColorBinding bind(@NonNull View rootView) {
        int id;
        // If the lookup returns null, break leaves id set to R.id.recycleView for the error below.
        missingId:
        {
            id = R.id.recycleView;
            RecyclerView recycleView = rootView.findViewById(id);
            if (recycleView == null) {
                break missingId;
            }

            // The cast comes after the lookup, so a missing recycleView is reported even when the
            // root has the wrong type. With the view present, a root that isn't a
            // NestedScrollableHost throws ClassCastException here.
            return new FragmentMarkBackgroundColorBinding((NestedScrollableHost) rootView,
                    recycleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
