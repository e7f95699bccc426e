/*
 * Binds the item_bottom_tab layout and exposes its ConstraintLayout root and three children:
 * iconView, remindTv and titleView. Instances come from inflate, which inflates and then calls
 * bind, or from bind on an existing root. bind looks up the children in that order and stops at
 * the first one not found, throwing an exception that names its resource. All references are
 * final, so a binding always reflects the hierarchy it was built from.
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
import com.ixsatix.video.clip.edit.view.AutoScaleTextView;

public final class ItemBottomTabBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView remindTv;

    /**
     * Declared as AutoScaleTextView, so the lookup in bind casts to that class; a plain TextView
     * under R.id.titleView would throw ClassCastException there.
     */
    @NonNull
    public final AutoScaleTextView titleView;

    private ItemBottomTabBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView iconView,
        @NonNull TextView remindTv,
        @NonNull AutoScaleTextView titleView
    ) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.remindTv = remindTv;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBottomTabBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root; parent, if given,
        // supplies layout params, and it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_bottom_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBottomTabBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.iconView;
            ImageView iconView = rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }

            // The lookup order iconView, remindTv, titleView decides which id the exception names
            // when several are absent.
            id = R.id.remindTv;
            TextView remindTv = rootView.findViewById(id);
            if (remindTv == null) {
                break missingId;
            }

            id = R.id.titleView;
            AutoScaleTextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // All three lookups succeeded at this point; the root cast throws ClassCastException
            // if the layout root is not a ConstraintLayout.
            return new ItemBottomTabBinding((ConstraintLayout) rootView, iconView, remindTv,
                titleView);
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // missing view without a numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
