/*
 * Holds typed references to the eight children of a filter resource item layout, whose root is a
 * FrameLayout. inflate builds the tree from the layout and passes its root to bind, and bind can
 * also be used on an existing tree. bind finds each child by id in a fixed order. Only when all
 * are found does it cast the root and build the holder; otherwise it throws, naming the first id
 * that came back null.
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
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * The constructor is private, so bind is the only path to an instance, and every field refers into
 * the tree under rootView.
 */
public final class ItemImageFilterResourceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flAverageColor;

    @NonNull
    public final FrameLayout flImageMarkResourceLoading;

    @NonNull
    public final ImageView ivImageMarkCustomVip;

    @NonNull
    public final ImageView ivImageMarkDeleteCheck;

    @NonNull
    public final ImageView ivImageMarkResource;

    /**
     * The view with this id must be a MaterialProgressBar, or the assignment from findViewById
     * fails with ClassCastException.
     */
    @NonNull
    public final MaterialProgressBar pbImageMarkResourceLoading;

    @NonNull
    public final TextView tvImageFilterTitle;

    /**
     * This is typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View viewSelectBorder;

    private ItemImageFilterResourceBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flAverageColor, @NonNull FrameLayout flImageMarkResourceLoading,
            @NonNull ImageView ivImageMarkCustomVip, @NonNull ImageView ivImageMarkDeleteCheck,
            @NonNull ImageView ivImageMarkResource,
            @NonNull MaterialProgressBar pbImageMarkResourceLoading,
            @NonNull TextView tvImageFilterTitle, @NonNull View viewSelectBorder) {
        this.rootView = rootView;
        this.flAverageColor = flAverageColor;
        this.flImageMarkResourceLoading = flImageMarkResourceLoading;
        this.ivImageMarkCustomVip = ivImageMarkCustomVip;
        this.ivImageMarkDeleteCheck = ivImageMarkDeleteCheck;
        this.ivImageMarkResource = ivImageMarkResource;
        this.pbImageMarkResourceLoading = pbImageMarkResourceLoading;
        this.tvImageFilterTitle = tvImageFilterTitle;
        this.viewSelectBorder = viewSelectBorder;
    }

    /**
     * Returns the FrameLayout root that holds all the child fields.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is neither attached nor given layout params from a
     * container.
     */
    @NonNull
    public static ItemImageFilterResourceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, since addView is invoked on it directly.
     */
    @NonNull
    public static ItemImageFilterResourceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the view; parent only shapes layout
        // params, and the explicit addView below does the attaching.
        View root = inflater.inflate(R.layout.item_image_filter_resource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageFilterResourceBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the error can name the missing view.
        int id;
        // Each failed lookup breaks out of this block, so control reaches the throw with id set to
        // that resource. For example, if fl_average_color is missing, none of the other seven ids
        // is checked.
        missingId: {
            id = R.id.fl_average_color;
            FrameLayout flAverageColor = rootView.findViewById(id);
            if (flAverageColor == null) {
                break missingId;
            }

            id = R.id.fl_image_mark_resource_loading;
            FrameLayout flImageMarkResourceLoading = rootView.findViewById(id);
            if (flImageMarkResourceLoading == null) {
                break missingId;
            }

            id = R.id.iv_image_mark_custom_vip;
            ImageView ivImageMarkCustomVip = rootView.findViewById(id);
            if (ivImageMarkCustomVip == null) {
                break missingId;
            }

            id = R.id.iv_image_mark_delete_check;
            ImageView ivImageMarkDeleteCheck = rootView.findViewById(id);
            if (ivImageMarkDeleteCheck == null) {
                break missingId;
            }

            id = R.id.iv_image_mark_resource;
            ImageView ivImageMarkResource = rootView.findViewById(id);
            if (ivImageMarkResource == null) {
                break missingId;
            }

            id = R.id.pb_image_mark_resource_loading;
            MaterialProgressBar pbImageMarkResourceLoading = rootView.findViewById(id);
            if (pbImageMarkResourceLoading == null) {
                break missingId;
            }

            id = R.id.tv_image_filter_title;
            TextView tvImageFilterTitle = rootView.findViewById(id);
            if (tvImageFilterTitle == null) {
                break missingId;
            }

            // This is the last of the eight lookups; only after it succeeds does control reach the
            // return.
            id = R.id.view_select_border;
            View viewSelectBorder = rootView.findViewById(id);
            if (viewSelectBorder == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds, so a root that is not a
            // FrameLayout throws ClassCastException here instead of the missing-view error.
            return new ItemImageFilterResourceBinding((FrameLayout) rootView, flAverageColor,
                    flImageMarkResourceLoading, ivImageMarkCustomVip, ivImageMarkDeleteCheck,
                    ivImageMarkResource, pbImageMarkResourceLoading, tvImageFilterTitle,
                    viewSelectBorder);
        }
        // getResourceName maps the numeric id back to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The holder is never returned with a null field; a missing view always ends in this
        // exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
