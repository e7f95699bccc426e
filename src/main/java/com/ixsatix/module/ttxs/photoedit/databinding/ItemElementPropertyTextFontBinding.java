/*
 * Holds typed references to the children of the font list item layout, so callers can reach each
 * one without repeated lookups. There are two ways to get a holder: inflate builds the view tree
 * from the layout and passes its root to bind, or bind is given a tree that already exists. bind
 * checks each required child by id in a fixed order. It then either returns a holder whose fields
 * are all non-null or throws, naming the first id it could not find. Nothing changes the holder
 * after construction.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.text.font.FontCircleProgress;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and every field points
 * into the single tree under rootView.
 */
public final class ItemElementPropertyTextFontBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * This is not a child found by id: bind casts the root itself, so it is the same object that
     * getRoot returns.
     */
    @NonNull
    public final RelativeLayout fontSelectLayout;

    @NonNull
    public final ImageView ivFontChecked;

    @NonNull
    public final ImageView ivFontCopyright;

    @NonNull
    public final FontCircleProgress ivFontDownload;

    @NonNull
    public final ImageView ivFontImage;

    @NonNull
    public final ImageView ivVipLogo;

    @NonNull
    public final FrameLayout rlFontName;

    @NonNull
    public final TextView tvFontName;

    private ItemElementPropertyTextFontBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout fontSelectLayout, @NonNull ImageView ivFontChecked,
            @NonNull ImageView ivFontCopyright, @NonNull FontCircleProgress ivFontDownload,
            @NonNull ImageView ivFontImage, @NonNull ImageView ivVipLogo,
            @NonNull FrameLayout rlFontName, @NonNull TextView tvFontName) {
        this.rootView = rootView;
        this.fontSelectLayout = fontSelectLayout;
        this.ivFontChecked = ivFontChecked;
        this.ivFontCopyright = ivFontCopyright;
        this.ivFontDownload = ivFontDownload;
        this.ivFontImage = ivFontImage;
        this.ivVipLogo = ivVipLogo;
        this.rlFontName = rlFontName;
        this.tvFontName = tvFontName;
    }

    /**
     * Returns the top of the bound tree, which here is the same object as fontSelectLayout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is not attached and gets no layout params from a
     * container.
     */
    @NonNull
    public static ItemElementPropertyTextFontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    @NonNull
    public static ItemElementPropertyTextFontBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means the inflater uses parent only to build layout params; attaching,
        // when asked for, is done by the explicit addView below.
        View root = inflater.inflate(R.layout.item_element_property_text_font, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any view is accepted, but the root must be a RelativeLayout, or the first statement throws
     * ClassCastException before any id is checked.
     */
    @NonNull
    public static ItemElementPropertyTextFontBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the error can name the missing view.
        int id;
        // A break leaves this block at the first null lookup and skips the return, so control
        // falls through to the throw with id still holding the failing resource id, and later ids
        // are never checked. For example, if iv_font_copyright is absent, id equals
        // R.id.iv_font_copyright and the message ends with that resource name.
        missingId: {
            RelativeLayout fontSelectLayout = (RelativeLayout) rootView;

            id = R.id.iv_font_checked;
            ImageView ivFontChecked = rootView.findViewById(id);
            if (ivFontChecked == null) {
                break missingId;
            }

            id = R.id.iv_font_copyright;
            ImageView ivFontCopyright = rootView.findViewById(id);
            if (ivFontCopyright == null) {
                break missingId;
            }

            id = R.id.iv_font_download;
            FontCircleProgress ivFontDownload = rootView.findViewById(id);
            if (ivFontDownload == null) {
                break missingId;
            }

            id = R.id.iv_font_image;
            ImageView ivFontImage = rootView.findViewById(id);
            if (ivFontImage == null) {
                break missingId;
            }

            id = R.id.iv_vip_logo;
            ImageView ivVipLogo = rootView.findViewById(id);
            if (ivVipLogo == null) {
                break missingId;
            }

            id = R.id.rl_font_name;
            FrameLayout rlFontName = rootView.findViewById(id);
            if (rlFontName == null) {
                break missingId;
            }

            id = R.id.tv_font_name;
            TextView tvFontName = rootView.findViewById(id);
            if (tvFontName == null) {
                break missingId;
            }

            return new ItemElementPropertyTextFontBinding((RelativeLayout) rootView,
                    fontSelectLayout, ivFontChecked, ivFontCopyright, ivFontDownload, ivFontImage,
                    ivVipLogo, rlFontName, tvFontName);
        }
        // getResourceName turns the numeric id into its full package, type and entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, instead of returning null, means a caller always gets a complete holder
        // or fails at this point.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
