/*
 * Binds the item_dub_view layout and exposes its ConstraintLayout root and the views with ids
 * iv_icon, sel_view and tv_dub_name. inflate creates the hierarchy and passes it to bind. bind
 * finds the three children in that order and throws an exception naming the first one absent. When
 * all are found, it returns a binding whose references are all non-null.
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

public final class ItemDubViewBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    /**
     * Held as a plain View, so any view class under R.id.sel_view passes the cast in bind; only
     * its absence fails.
     */
    @NonNull
    public final View selView;

    @NonNull
    public final TextView tvDubName;

    private ItemDubViewBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView ivIcon,
        @NonNull View selView,
        @NonNull TextView tvDubName
    ) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.selView = selView;
        this.tvDubName = tvDubName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDubViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDubViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root, which bind expects; when
        // attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.item_dub_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDubViewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // id is set before each lookup, so the throw below reports the failing one. For
            // example, if only sel_view is missing, the iv_icon lookup succeeds and the message
            // names R.id.sel_view.
            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.sel_view;
            View selView = rootView.findViewById(id);
            if (selView == null) {
                break missingId;
            }

            id = R.id.tv_dub_name;
            TextView tvDubName = rootView.findViewById(id);
            if (tvDubName == null) {
                break missingId;
            }

            // All three lookups succeeded at this point; the root cast throws ClassCastException
            // if the layout root is not a ConstraintLayout.
            return new ItemDubViewBinding((ConstraintLayout) rootView, ivIcon, selView,
                tvDubName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
