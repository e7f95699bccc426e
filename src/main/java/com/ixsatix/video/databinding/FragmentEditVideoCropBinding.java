/*
 * Gives typed access to the fragment_edit_video_crop layout, whose root is itself the FrameLayout
 * exposed as fragmentContainer. The inflate overloads build the view tree and pass it to bind.
 * Callers who already hold an inflated view can call bind directly.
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

public final class FragmentEditVideoCropBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    private FragmentEditVideoCropBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditVideoCropBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditVideoCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attaching forced off and adds the root by hand afterwards, so bind always
        // receives the layout's own root and never the parent. With attachToParent true, the
        // parent must not be null.
        View root = inflater.inflate(R.layout.fragment_edit_video_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditVideoCropBinding bind(@NonNull View rootView) {
        // Fails fast with a named NullPointerException rather than a bare one from the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is the container, so both fields hold the same view. A root that is not a
        // FrameLayout fails here with ClassCastException.
        FrameLayout fragmentContainer = (FrameLayout) rootView;

        return new FragmentEditVideoCropBinding((FrameLayout) rootView, fragmentContainer);
    }
}
