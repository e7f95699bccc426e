/*
 * Resolves the seven views of another title-bar layout into typed final fields, using the same id
 * names as LayoutMarkEditTitleBinding. The difference is in types: editPreview and editSave are
 * ImageView here, not TextView, so code that switches between the two layouts must not treat those
 * fields as text views. Creation always goes inflate, then bind; bind either returns a full holder
 * or throws for the first absent id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutMarkEditTitleI18nBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView editBack;

    @NonNull
    public final FrameLayout editCropGrid;

    @NonNull
    public final View editCropGridDot;

    @NonNull
    public final ImageView editMore;

    /**
     * An ImageView in this layout, while the same id names a TextView in the other title layout;
     * setting text on it needs a different code path.
     */
    @NonNull
    public final ImageView editPreview;

    @NonNull
    public final ImageView editRemoveLogo;

    @NonNull
    public final ImageView editSave;

    private LayoutMarkEditTitleI18nBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView editBack, @NonNull FrameLayout editCropGrid,
            @NonNull View editCropGridDot, @NonNull ImageView editMore,
            @NonNull ImageView editPreview, @NonNull ImageView editRemoveLogo,
            @NonNull ImageView editSave) {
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
    public static LayoutMarkEditTitleI18nBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent and no attach, so the returned root is unparented.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMarkEditTitleI18nBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is always false in the inflater call and done by hand afterwards, so root is
        // the layout's own root and bind can cast it; a true flag with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_mark_edit_title_i18n, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMarkEditTitleI18nBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so on any break it still holds the id that failed and
        // the message below names that view.
        missingId: {
            id = R.id.edit_back;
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
            // Casting to ImageView means a layout that puts a TextView under this id fails with
            // ClassCastException, not with the missing-view message.
            ImageView editPreview = (ImageView) rootView.findViewById(id);
            if (editPreview == null) {
                break missingId;
            }

            id = R.id.edit_remove_logo;
            ImageView editRemoveLogo = (ImageView) rootView.findViewById(id);
            if (editRemoveLogo == null) {
                break missingId;
            }

            id = R.id.edit_save;
            ImageView editSave = (ImageView) rootView.findViewById(id);
            if (editSave == null) {
                break missingId;
            }

            // Only reached after every required view was found; all fields are therefore non-null,
            // matching their annotations.
            return new LayoutMarkEditTitleI18nBinding((ConstraintLayout) rootView, editBack,
                    editCropGrid, editCropGridDot, editMore, editPreview, editRemoveLogo, editSave);
        }
        // Converts the failing numeric id into its resource name so the exception says which view
        // is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
