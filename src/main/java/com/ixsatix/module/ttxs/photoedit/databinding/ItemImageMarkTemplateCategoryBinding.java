/*
 * Holds a typed reference to the single text view of a template category item layout, whose root
 * is a FrameLayout. inflate builds the tree from the layout and passes its root to bind. bind
 * either returns a holder or throws, naming tv_category if that view is absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and tvCategory is never
 * null.
 */
public final class ItemImageMarkTemplateCategoryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvCategory;

    private ItemImageMarkTemplateCategoryBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvCategory) {
        this.rootView = rootView;
        this.tvCategory = tvCategory;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImageMarkTemplateCategoryBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, since addView is called on it directly.
     */
    @NonNull
    public static ItemImageMarkTemplateCategoryBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; parent only supplies layout params, and addView below
        // attaches.
        View root = inflater.inflate(R.layout.item_image_mark_template_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageMarkTemplateCategoryBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the error can name the missing view.
        int id;
        // There is only one lookup, so if the block is left early, id is always R.id.tv_category.
        missingId: {
            id = R.id.tv_category;
            TextView tvCategory = rootView.findViewById(id);
            if (tvCategory == null) {
                break missingId;
            }

            // The root is cast after the lookup, so a non-FrameLayout root throws
            // ClassCastException rather than the missing-view error.
            return new ItemImageMarkTemplateCategoryBinding((FrameLayout) rootView, tvCategory);
        }
        // The numeric id is turned into its resource name so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
