/*
 * Holds typed references to the children of a photo grid item layout whose root is a
 * SquareRelativeLayout. inflate builds the tree from the layout and passes it to bind, which can
 * also be called on an existing tree. bind looks up five children by id and takes the root itself
 * as srlItem. It returns a holder only when every lookup succeeds, and otherwise throws, naming
 * the first id it could not find.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.imagepicker.view.SquareImageView;
import com.ixsatix.module.imagepicker.view.SquareRelativeLayout;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * The constructor is private, so instances come only from bind, with every field non-null.
 */
public final class ItemImageMarkMobilePhotoBinding implements ViewBinding {
    @NonNull
    private final SquareRelativeLayout rootView;

    @NonNull
    public final ImageView ivItemCheck;

    @NonNull
    public final ImageView ivItemGif;

    /**
     * The view with this id must be a SquareImageView, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final SquareImageView ivItemImage;

    @NonNull
    public final ImageView ivItemVisit;

    /**
     * This is the root view, cast in bind, so it is the same object that getRoot returns.
     */
    @NonNull
    public final SquareRelativeLayout srlItem;

    @NonNull
    public final TextView tvItemVideoDuration;

    private ItemImageMarkMobilePhotoBinding(@NonNull SquareRelativeLayout rootView,
            @NonNull ImageView ivItemCheck, @NonNull ImageView ivItemGif,
            @NonNull SquareImageView ivItemImage, @NonNull ImageView ivItemVisit,
            @NonNull SquareRelativeLayout srlItem, @NonNull TextView tvItemVideoDuration) {
        this.rootView = rootView;
        this.ivItemCheck = ivItemCheck;
        this.ivItemGif = ivItemGif;
        this.ivItemImage = ivItemImage;
        this.ivItemVisit = ivItemVisit;
        this.srlItem = srlItem;
        this.tvItemVideoDuration = tvItemVideoDuration;
    }

    @Override
    @NonNull
    public SquareRelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent to supply layout params.
     */
    @NonNull
    public static ItemImageMarkMobilePhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only if attachToParent is false, because addView is called on it.
     */
    @NonNull
    public static ItemImageMarkMobilePhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; parent only supplies layout params, and addView below
        // attaches when asked.
        View root = inflater.inflate(R.layout.item_image_mark_mobile_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageMarkMobilePhotoBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the error can name the missing view.
        int id;
        // The first null lookup breaks out of this block, and the throw below reports id, so only
        // that one missing view is named.
        missingId: {
            id = R.id.iv_item_check;
            ImageView ivItemCheck = rootView.findViewById(id);
            if (ivItemCheck == null) {
                break missingId;
            }

            id = R.id.iv_item_gif;
            ImageView ivItemGif = rootView.findViewById(id);
            if (ivItemGif == null) {
                break missingId;
            }

            id = R.id.iv_item_image;
            SquareImageView ivItemImage = rootView.findViewById(id);
            if (ivItemImage == null) {
                break missingId;
            }

            id = R.id.iv_item_visit;
            ImageView ivItemVisit = rootView.findViewById(id);
            if (ivItemVisit == null) {
                break missingId;
            }

            // This is a cast of the root, not a lookup, so it cannot trigger the missing-view
            // error. It runs only after the first four lookups pass, and a root of another type
            // throws ClassCastException here.
            SquareRelativeLayout srlItem = (SquareRelativeLayout) rootView;

            id = R.id.tv_item_video_duration;
            TextView tvItemVideoDuration = rootView.findViewById(id);
            if (tvItemVideoDuration == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView field; both casts give the same
            // object.
            return new ItemImageMarkMobilePhotoBinding((SquareRelativeLayout) rootView, ivItemCheck,
                    ivItemGif, ivItemImage, ivItemVisit, srlItem, tvItemVideoDuration);
        }
        // id holds whichever resource was being looked up when the break happened.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
