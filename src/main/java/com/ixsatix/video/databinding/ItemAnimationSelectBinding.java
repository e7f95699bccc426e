/*
 * Binds the item_animation_select layout and exposes its RelativeLayout root along with the views
 * with ids coverView and nameView. inflate creates the hierarchy and passes it to bind. bind finds
 * the two views by id, in that order, and either builds the binding or throws naming the first
 * missing id. All fields are final and are set only through the private constructor.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class ItemAnimationSelectBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Declared as IxsatixImageView, so the lookup in bind casts to that class and a different
     * image view class under this id throws ClassCastException.
     */
    @NonNull
    public final IxsatixImageView coverView;

    @NonNull
    public final TextView nameView;

    private ItemAnimationSelectBinding(
        @NonNull RelativeLayout rootView,
        @NonNull IxsatixImageView coverView,
        @NonNull TextView nameView
    ) {
        this.rootView = rootView;
        this.coverView = coverView;
        this.nameView = nameView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAnimationSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAnimationSelectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout root; parent only
        // provides layout params until the addView below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_animation_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAnimationSelectBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // coverView is checked first, so if both views are missing the exception names
            // coverView, not nameView.
            id = R.id.coverView;
            IxsatixImageView coverView = rootView.findViewById(id);
            if (coverView == null) {
                break missingId;
            }

            id = R.id.nameView;
            TextView nameView = rootView.findViewById(id);
            if (nameView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout root is not a RelativeLayout;
            // it runs after both lookups, so a missing id is reported before a wrong root type.
            return new ItemAnimationSelectBinding((RelativeLayout) rootView, coverView, nameView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
