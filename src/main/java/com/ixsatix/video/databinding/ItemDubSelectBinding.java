/*
 * Binds the item_dub_select layout and exposes its ConstraintLayout root along with the views with
 * ids iconView and nameView. inflate creates the hierarchy and delegates to bind. bind looks up
 * the two children by id and either returns a binding holding both or throws an exception naming
 * the first id it could not find. The fields are final and set only by the private constructor.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemDubSelectBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView nameView;

    private ItemDubSelectBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView iconView,
        @NonNull TextView nameView
    ) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.nameView = nameView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDubSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDubSelectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout root; parent only lends
        // layout params until the addView below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_dub_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDubSelectBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // iconView is checked before nameView, so if both are missing the exception names
            // iconView.
            id = R.id.iconView;
            ImageView iconView = rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.nameView;
            TextView nameView = rootView.findViewById(id);
            if (nameView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout root is not a
            // ConstraintLayout; it runs only after both lookups succeed.
            return new ItemDubSelectBinding((ConstraintLayout) rootView, iconView, nameView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
