/*
 * Inflates a help row layout and binds its icon and title views into typed final fields. inflate
 * always ends in bind, which looks up the two ids in order and either returns the holder or throws
 * naming the first absent id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPhotoEditAddLibraryHelpBinding implements ViewBinding {
    /**
     * Root of the row, exposed only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivHelpIcon;

    @NonNull
    public final TextView tvHelpTitle;

    private LayoutPhotoEditAddLibraryHelpBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivHelpIcon, @NonNull TextView tvHelpTitle) {
        this.rootView = rootView;
        this.ivHelpIcon = ivHelpIcon;
        this.tvHelpTitle = tvHelpTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPhotoEditAddLibraryHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // Overload with no parent; the returned root is unattached and its XML layout params are
        // not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPhotoEditAddLibraryHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done manually below so bind always gets the row's own root; if
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.layout_photo_edit_add_library_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPhotoEditAddLibraryHelpBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup, so a break leaves id at the missing view for the
        // message below.
        missingId: {
            id = R.id.iv_help_icon;
            // If a view with this id exists but is not an ImageView, the cast throws
            // ClassCastException instead of the missing-view error.
            ImageView ivHelpIcon = (ImageView) rootView.findViewById(id);
            if (ivHelpIcon == null) {
                break missingId;
            }

            id = R.id.tv_help_title;
            TextView tvHelpTitle = (TextView) rootView.findViewById(id);
            if (tvHelpTitle == null) {
                break missingId;
            }

            // The root cast means a root that is not a RelativeLayout fails here, after both
            // children were found.
            return new LayoutPhotoEditAddLibraryHelpBinding((RelativeLayout) rootView, ivHelpIcon,
                    tvHelpTitle);
        }
        // Names the failing id by its resource name in the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
