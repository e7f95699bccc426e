/*
 * Binds a layout made of four ImageViews on a RelativeLayout root, and also exposes that root as
 * the public field rlRootView. bind looks the ids up in field order, inserting the root cast
 * between them, and throws with the resource name of the first id that is absent. inflate always
 * routes through bind, so a holder either has every reference set or is not created.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPhotoEditCoverBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView bottomCover;
    @NonNull
    public final ImageView bottomCover2;
    @NonNull
    public final ImageView editorCover;
    /**
     * Same object as the private root field; both come from the one root view passed to bind.
     */
    @NonNull
    public final RelativeLayout rlRootView;
    @NonNull
    public final ImageView topBarCover;

    private LayoutPhotoEditCoverBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView bottomCover,
            @NonNull ImageView bottomCover2,
            @NonNull ImageView editorCover,
            @NonNull RelativeLayout rlRootView,
            @NonNull ImageView topBarCover
    ) {
        this.rootView = rootView;
        this.bottomCover = bottomCover;
        this.bottomCover2 = bottomCover2;
        this.editorCover = editorCover;
        this.rlRootView = rlRootView;
        this.topBarCover = topBarCover;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutPhotoEditCoverBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller adds the returned root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPhotoEditCoverBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        // Attachment stays false in the inflater call and is done below, so bind casts the
        // layout's own root rather than the parent; a true flag with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_photo_edit_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPhotoEditCoverBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup; on a break it still holds the missing view's id, so
        // the message names exactly that view.
        missingId: {
            id = R.id.bottom_cover;
            // The cast throws ClassCastException rather than the missing-view error if this id
            // names a view that is not an ImageView.
            ImageView bottomCover = (ImageView) rootView.findViewById(id);
            if (bottomCover == null) {
                break missingId;
            }

            id = R.id.bottom_cover2;
            ImageView bottomCover2 = (ImageView) rootView.findViewById(id);
            if (bottomCover2 == null) {
                break missingId;
            }

            id = R.id.editor_cover;
            ImageView editorCover = (ImageView) rootView.findViewById(id);
            if (editorCover == null) {
                break missingId;
            }

            // Taken from the root itself without a lookup, so it can never be the cause of a
            // missing-view break; a non-RelativeLayout root throws ClassCastException here, before
            // topBarCover is checked.
            RelativeLayout rlRootView = (RelativeLayout) rootView;

            id = R.id.top_bar_cover;
            ImageView topBarCover = (ImageView) rootView.findViewById(id);
            if (topBarCover == null) {
                break missingId;
            }

            // Reached only when all four image lookups succeeded; the root is cast again for the
            // private field, giving the same reference as rlRootView.
            return new LayoutPhotoEditCoverBinding((RelativeLayout) rootView, bottomCover,
                    bottomCover2, editorCover, rlRootView, topBarCover);
        }
        // Converts the failing numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
