/*
 * Binds the activity_clip_crop layout to typed view references. inflate builds the view tree and
 * optionally attaches it; bind then finds each required child by id. bind fails fast, naming the
 * first missing view, rather than returning a partial binding. The root is a ConstraintLayout that
 * doubles as contentView, so getRoot and contentView refer to the same view.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.GDVideoEditView;

public final class ActivityClipCropBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentView;

    @NonNull
    public final ImageView fakeView;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final GDVideoEditView graphicView;

    private ActivityClipCropBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentView, @NonNull ImageView fakeView,
            @NonNull FrameLayout fragmentContainer, @NonNull GDVideoEditView graphicView) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.fakeView = fakeView;
        this.fragmentContainer = fragmentContainer;
        this.graphicView = graphicView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityClipCropBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityClipCropBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout params suited to it, but attachToRoot stays
        // false. Attaching happens just below, so that bind always receives the layout's own root.
        // If attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_clip_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityClipCropBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup, so a break leaves id naming the view that was
        // absent. For example, a missing fragmentContainer leaves id as R.id.fragmentContainer for
        // the message below.
        missingId: {
            // contentView is the root itself, not a lookup. A root that is not a ConstraintLayout
            // throws ClassCastException here instead of the missing-view error.
            ConstraintLayout contentView = (ConstraintLayout) rootView;

            id = R.id.fake_view;
            ImageView fakeView = rootView.findViewById(id);
            if (fakeView == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = rootView.findViewById(id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.graphicView;
            GDVideoEditView graphicView = rootView.findViewById(id);
            if (graphicView == null) {
                break missingId;
            }

            return new ActivityClipCropBinding((ConstraintLayout) rootView, contentView, fakeView,
                    fragmentContainer, graphicView);
        }
        // The numeric id is turned into its resource name so the exception says which view was
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
