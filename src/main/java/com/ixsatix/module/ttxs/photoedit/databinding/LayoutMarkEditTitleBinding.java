/*
 * Inflates a title-bar layout and resolves its seven child views by id into typed final fields, so
 * callers reach them without repeated lookups. Both inflate overloads end in bind, which looks the
 * ids up in a fixed order and either builds the holder or throws naming the first id it could not
 * find. The holder only keeps references; it never inflates or looks anything up again, so each
 * new layout instance needs its own bind call.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutMarkEditTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView editBack;

    @NonNull
    public final FrameLayout editCropGrid;

    /**
     * Typed as a plain View, so only View methods are available on it without a further cast.
     */
    @NonNull
    public final View editCropGridDot;

    @NonNull
    public final ImageView editMore;

    @NonNull
    public final TextView editPreview;

    @NonNull
    public final ImageView editRemoveLogo;

    @NonNull
    public final TextView editSave;

    private LayoutMarkEditTitleBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView editBack, @NonNull FrameLayout editCropGrid,
            @NonNull View editCropGridDot, @NonNull ImageView editMore,
            @NonNull TextView editPreview, @NonNull ImageView editRemoveLogo,
            @NonNull TextView editSave) {
        this.rootView = rootView;
        this.editBack = editBack;
        this.editCropGrid = editCropGrid;
        this.editCropGridDot = editCropGridDot;
        this.editMore = editMore;
        this.editPreview = editPreview;
        this.editRemoveLogo = editRemoveLogo;
        this.editSave = editSave;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMarkEditTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so layout params declared on the root in XML are not resolved
        // against any container, and the caller must add the root to a parent itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMarkEditTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params; attaching
        // stays false here and is done below, so bind always receives the layout's own root rather
        // than the parent. With attachToParent true the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.layout_mark_edit_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMarkEditTitleBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to one shared error path; id always
        // holds the last id tried, so the message names exactly the view that was absent. Lookups
        // run in field order, so if two views are missing only the first is reported.
        missingId: {
            id = R.id.edit_back;
            // findViewById searches the whole subtree under the root; if a view with this id
            // exists but is not an ImageView, the cast throws ClassCastException instead of the
            // missing-view error.
            ImageView editBack = (ImageView) rootView.findViewById(id);
            if (editBack == null) {
                break missingId;
            }

            id = R.id.edit_crop_grid;
            FrameLayout editCropGrid = (FrameLayout) rootView.findViewById(id);
            if (editCropGrid == null) {
                break missingId;
            }

            id = R.id.edit_crop_grid_dot;
            View editCropGridDot = rootView.findViewById(id);
            if (editCropGridDot == null) {
                break missingId;
            }

            id = R.id.edit_more;
            ImageView editMore = (ImageView) rootView.findViewById(id);
            if (editMore == null) {
                break missingId;
            }

            id = R.id.edit_preview;
            TextView editPreview = (TextView) rootView.findViewById(id);
            if (editPreview == null) {
                break missingId;
            }

            id = R.id.edit_remove_logo;
            ImageView editRemoveLogo = (ImageView) rootView.findViewById(id);
            if (editRemoveLogo == null) {
                break missingId;
            }

            id = R.id.edit_save;
            TextView editSave = (TextView) rootView.findViewById(id);
            if (editSave == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the root cast means a root that is
            // not a ConstraintLayout fails here with ClassCastException.
            return new LayoutMarkEditTitleBinding((ConstraintLayout) rootView, editBack,
                    editCropGrid, editCropGridDot, editMore, editPreview, editRemoveLogo, editSave);
        }
        // getResourceName turns the numeric id into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
