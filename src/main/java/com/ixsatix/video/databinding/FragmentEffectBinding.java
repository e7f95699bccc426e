/*
 * Binds fragment_effect, a FrameLayout root with a single required EditExposeRecyclerView child.
 * The inflate overloads build the tree and delegate to bind. bind checks for that one child and
 * fails with its resource name if it is absent.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView;

public final class FragmentEffectBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EditExposeRecyclerView recyclerView;

    private FragmentEffectBinding(@NonNull FrameLayout rootView, @NonNull EditExposeRecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEffectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done after inflation so bind always receives the layout root. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_effect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEffectBinding bind(@NonNull View rootView) {
        // With only one required view, no labelled block is needed: the result is checked and the
        // exception thrown in place.
        int id = R.id.recyclerView;
        EditExposeRecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast assumes the layout root is a FrameLayout.
        return new FragmentEffectBinding((FrameLayout) rootView, recyclerView);
    }
}
