/*
 * Binds a small item layout: two image views found by id plus the root view itself. The root
 * appears twice, once in a private field for getRoot and once as a public field named rootView,
 * and both always point at the same RelativeLayout object. As in the other bindings, inflate
 * always goes through bind, which throws naming the first absent id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPainterCropSwitchItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView_;

    @NonNull
    public final ImageView ivPainterCropSwitchLeft;

    @NonNull
    public final ImageView ivPainterCropSwitchRight;

    /**
     * The same object as rootView_, so changing one changes what the other shows.
     */
    @NonNull
    public final RelativeLayout rootView;

    private LayoutPainterCropSwitchItemBinding(@NonNull RelativeLayout rootView_,
            @NonNull ImageView ivPainterCropSwitchLeft, @NonNull ImageView ivPainterCropSwitchRight,
            @NonNull RelativeLayout rootView) {
        this.rootView_ = rootView_;
        this.ivPainterCropSwitchLeft = ivPainterCropSwitchLeft;
        this.ivPainterCropSwitchRight = ivPainterCropSwitchRight;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static LayoutPainterCropSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPainterCropSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand so bind receives the item's own root; with attachToParent
        // true a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_painter_crop_switch_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPainterCropSwitchItemBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup so the shared error path can name the view that was
        // missing.
        missingId: {
            id = R.id.iv_painter_crop_switch_left;
            ImageView ivPainterCropSwitchLeft = (ImageView) rootView.findViewById(id);
            if (ivPainterCropSwitchLeft == null) {
                break missingId;
            }

            id = R.id.iv_painter_crop_switch_right;
            ImageView ivPainterCropSwitchRight = (ImageView) rootView.findViewById(id);
            if (ivPainterCropSwitchRight == null) {
                break missingId;
            }

            // The root is not looked up by id but cast directly, so a root that is not a
            // RelativeLayout fails with ClassCastException, not with the missing-view message.
            RelativeLayout rootView_ = (RelativeLayout) rootView;

            // rootView_ is passed for both root parameters, which is why the two root fields are
            // always identical.
            return new LayoutPainterCropSwitchItemBinding(rootView_,
                    ivPainterCropSwitchLeft, ivPainterCropSwitchRight, rootView_);
        }
        // Resolves the failing id to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
