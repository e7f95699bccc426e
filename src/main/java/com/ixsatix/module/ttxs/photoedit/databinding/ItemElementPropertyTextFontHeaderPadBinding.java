/*
 * Holds typed references to the text view and icon of the padded font header layout, matching the
 * non-padded header holder field for field. inflate builds the tree from its own layout and passes
 * the root to bind. bind looks up both children by id and returns a holder, or throws naming the
 * first id it could not find. The root must be a RelativeLayout for the final cast to succeed.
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
 * An instance exists only through bind, because the constructor is private; both fields are then
 * guaranteed non-null.
 */
public final class ItemElementPropertyTextFontHeaderPadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final ImageView ivIcon;

    private ItemElementPropertyTextFontHeaderPadBinding(@NonNull RelativeLayout rootView,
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
    public static ItemElementPropertyTextFontHeaderPadBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is allowed only with attachToParent false, since attaching calls addView on
     * parent directly.
     */
    @NonNull
    public static ItemElementPropertyTextFontHeaderPadBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach; parent only shapes the layout params, and addView
        // below does the attaching.
        View root = inflater.inflate(R.layout.item_element_property_text_font_header_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemElementPropertyTextFontHeaderPadBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the error can name the missing view.
        int id;
        // The first failed lookup breaks out of this block with id set to that resource, so only
        // one missing view is ever reported.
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

            // The root is cast only after both children are found, so a root that is not a
            // RelativeLayout fails here with ClassCastException.
            return new ItemElementPropertyTextFontHeaderPadBinding((RelativeLayout) rootView, headerText,
                    ivIcon);
        }
        // The numeric id is turned into its resource name so the error message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
