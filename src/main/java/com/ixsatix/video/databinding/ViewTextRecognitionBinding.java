/*
 * Wraps a caption-recognition layout whose root is a LinearLayout, exposing four image views and a
 * content text view found under that root. inflate builds a new root from the layout, optionally
 * adds it to a parent, and then binds that new root, so getRoot is the inflated view and not the
 * parent. bind also works on a root the caller has already inflated.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ViewTextRecognitionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivCaptionCompleteIcon;

    @NonNull
    public final ImageView ivCaptionCreatingIcon;

    @NonNull
    public final ImageView ivCaptionIconBg;

    @NonNull
    public final ImageView ivCaptionRecognizeClose;

    @NonNull
    public final TextView tvCaptionRecognizeContent;

    private ViewTextRecognitionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCaptionCompleteIcon, @NonNull ImageView ivCaptionCreatingIcon, @NonNull ImageView ivCaptionIconBg, @NonNull ImageView ivCaptionRecognizeClose, @NonNull TextView tvCaptionRecognizeContent) {
        this.rootView = rootView;
        this.ivCaptionCompleteIcon = ivCaptionCompleteIcon;
        this.ivCaptionCreatingIcon = ivCaptionCreatingIcon;
        this.ivCaptionIconBg = ivCaptionIconBg;
        this.ivCaptionRecognizeClose = ivCaptionRecognizeClose;
        this.tvCaptionRecognizeContent = tvCaptionRecognizeContent;
    }

    /**
     * Narrows the return type to LinearLayout, matching the cast done in bind, so callers get the
     * layout type without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTextRecognitionBinding bind(@NonNull View view) {
        int id;
        // The five lookups run in order inside a labeled block. The first absent view breaks out
        // with id set to its resource id, which is then reported by name.
        missingId:
        {
            id = R.id.iv_caption_complete_icon;
            ImageView ivCaptionCompleteIcon = view.findViewById(id);
            if (ivCaptionCompleteIcon == null) {
                break missingId;
            }

            id = R.id.iv_caption_creating_icon;
            ImageView ivCaptionCreatingIcon = view.findViewById(id);
            if (ivCaptionCreatingIcon == null) {
                break missingId;
            }

            id = R.id.iv_caption_icon_bg;
            ImageView ivCaptionIconBg = view.findViewById(id);
            if (ivCaptionIconBg == null) {
                break missingId;
            }

            id = R.id.iv_caption_recognize_close;
            ImageView ivCaptionRecognizeClose = view.findViewById(id);
            if (ivCaptionRecognizeClose == null) {
                break missingId;
            }

            id = R.id.tv_caption_recognize_content;
            TextView tvCaptionRecognizeContent = view.findViewById(id);
            if (tvCaptionRecognizeContent == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every child is found, so a root of
            // another type throws ClassCastException here rather than the missing-view exception.
            return new ViewTextRecognitionBinding((LinearLayout) view, ivCaptionCompleteIcon,
                    ivCaptionCreatingIcon, ivCaptionIconBg, ivCaptionRecognizeClose,
                    tvCaptionRecognizeContent);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewTextRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the result is unattached and the caller must add getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTextRecognitionBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflation never attaches here; parent is passed only so its LayoutParams apply to the
        // new root. Attaching is done by addView below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_text_recognition, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
