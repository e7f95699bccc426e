/*
 * Holds typed references to the children of the padded font list item layout, with the same fields
 * as the non-padded font item holder. A holder comes from inflate, which builds the tree from this
 * layout and then calls bind, or from bind alone on an existing tree. bind casts the root, then
 * checks seven children by id in order. It returns a holder only when all seven are found;
 * otherwise it throws, naming the first missing id.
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
 * Instances are created only inside bind, because the constructor is private, so no field can be
 * null.
 */
public final class ItemElementPropertyTextFontPadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * This is the root view itself, cast in bind, not a child looked up by id.
     */
    @NonNull
    public final RelativeLayout fontSelectLayout;

    @NonNull
    public final ImageView ivFontChecked;

    @NonNull
    public final ImageView ivFontCopyright;

    /**
     * A FontCircleProgress, not a plain ImageView, so the layout's view with this id must be of
     * that type.
     */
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

    private ItemElementPropertyTextFontPadBinding(@NonNull RelativeLayout rootView,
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

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent to supply layout params.
     */
    @NonNull
    public static ItemElementPropertyTextFontPadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because addView is called on it.
     */
    @NonNull
    public static ItemElementPropertyTextFontPadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never delegated to the inflater; parent only supplies layout params, and
        // addView below attaches when asked.
        View root = inflater.inflate(R.layout.item_element_property_text_font_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemElementPropertyTextFontPadBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the error can name the missing view.
        int id;
        // The cast on the next line runs before any lookup, so a root of the wrong type fails with
        // ClassCastException rather than the missing-view error.
        missingId: {
            RelativeLayout fontSelectLayout = (RelativeLayout) rootView;

            // The order of lookups fixes which id is reported: whichever is the first to come back
            // null is named, and the rest are never checked.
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

            return new ItemElementPropertyTextFontPadBinding((RelativeLayout) rootView,
                    fontSelectLayout, ivFontChecked, ivFontCopyright, ivFontDownload, ivFontImage,
                    ivVipLogo, rlFontName, tvFontName);
        }
        // id still holds the resource of the failed lookup, because each step assigns it just
        // before calling findViewById.
        String missingId = rootView.getResources().getResourceName(id);
        // The error is thrown rather than returning a partial holder, so callers never see null
        // fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
