/*
 * Holds typed references to the text view and icon of the font list header layout. inflate builds
 * the tree from the layout and hands its root to bind. bind finds both children by id and returns
 * a holder, or throws naming the first missing id. The root must be a RelativeLayout, because bind
 * casts it when building the holder.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

/**
 * The constructor is private, so an instance comes only from bind, after both children have been
 * found.
 */
public final class ItemElementPropertyTextFontHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final ImageView ivIcon;

    private ItemElementPropertyTextFontHeaderBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView headerText, @NonNull ImageView ivIcon) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.ivIcon = ivIcon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemElementPropertyTextFontHeaderBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on null.
     */
    @NonNull
    public static ItemElementPropertyTextFontHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false leaves attaching to the explicit addView call below, while parent still
        // supplies layout params.
        View root = inflater.inflate(R.layout.item_element_property_text_font_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemElementPropertyTextFontHeaderBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the error can name the missing view.
        int id;
        // header_text is checked before iv_icon, so if both are missing only header_text is named
        // in the error.
        missingId: {
            id = R.id.header_text;
            TextView headerText = rootView.findViewById(id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            // The cast comes after both lookups succeed, so a root of another type throws
            // ClassCastException here rather than the missing-view error.
            return new ItemElementPropertyTextFontHeaderBinding((RelativeLayout) rootView, headerText,
                    ivIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
