/*
 * Binds the item_image_mark_entrance layout, whose root is a FrameLayout, and exposes two
 * ImageViews and a plain View, plus the root under a second name. inflate produces the root and
 * passes it to bind. bind finds the three children by id in order and throws a
 * NullPointerException that names the first one missing. If all three are found, it builds the
 * instance.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemImageMarkEntranceBinding implements ViewBinding {
    /**
     * getRoot returns this view. bind casts its argument to FrameLayout, so a root of any other
     * type fails with a ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the same object as rootView: bind assigns it from the root cast, not from a lookup
     * by id.
     */
    @NonNull
    public final FrameLayout flImageMarkResourceUploadPhotoItem;

    @NonNull
    public final ImageView ivImageMarkCustomVip;

    @NonNull
    public final ImageView ivImageMarkResourceUploadPhotoItem;

    @NonNull
    public final View vUploadEntranceMask;

    private ItemImageMarkEntranceBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flImageMarkResourceUploadPhotoItem,
            @NonNull ImageView ivImageMarkCustomVip,
            @NonNull ImageView ivImageMarkResourceUploadPhotoItem,
            @NonNull View vUploadEntranceMask) {
        this.rootView = rootView;
        this.flImageMarkResourceUploadPhotoItem = flImageMarkResourceUploadPhotoItem;
        this.ivImageMarkCustomVip = ivImageMarkCustomVip;
        this.ivImageMarkResourceUploadPhotoItem = ivImageMarkResourceUploadPhotoItem;
        this.vUploadEntranceMask = vUploadEntranceMask;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImageMarkEntranceBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not applied and the view stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImageMarkEntranceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done below rather than by inflate so the call returns the inflated root for
        // bind. Passing true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_image_mark_entrance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageMarkEntranceBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block with its id set.
        int id;
        missingId: {
            // The root cast happens before any id is set and is never null-checked, because
            // rootView itself is the view.
            FrameLayout flImageMarkResourceUploadPhotoItem = (FrameLayout) rootView;

            id = R.id.iv_image_mark_custom_vip;
            ImageView ivImageMarkCustomVip = rootView.findViewById(id);
            if (ivImageMarkCustomVip == null) {
                break missingId;
            }

            id = R.id.iv_image_mark_resource_upload_photo_item;
            ImageView ivImageMarkResourceUploadPhotoItem = rootView.findViewById(id);
            if (ivImageMarkResourceUploadPhotoItem == null) {
                break missingId;
            }

            // Example: if this id is the one missing, both ImageView lookups pass, id holds
            // vUploadEntranceMask at the break, and the message names it.
            id = R.id.vUploadEntranceMask;
            View vUploadEntranceMask = rootView.findViewById(id);
            if (vUploadEntranceMask == null) {
                break missingId;
            }

            return new ItemImageMarkEntranceBinding((FrameLayout) rootView,
                    flImageMarkResourceUploadPhotoItem, ivImageMarkCustomVip,
                    ivImageMarkResourceUploadPhotoItem, vUploadEntranceMask);
        }
        // Reached only after a break. getResourceName throws Resources.NotFoundException for an id
        // these resources lack.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
