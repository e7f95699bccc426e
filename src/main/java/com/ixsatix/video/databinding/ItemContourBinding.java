/*
 * Binds the item_contour layout and exposes its FrameLayout root and five children:
 * downloadProgress, downloadView, imageView, videoMark and vipMark. inflate builds the hierarchy
 * and passes it to bind. bind finds each child by id in that order and casts it to the declared
 * field type. If any lookup returns null, bind stops there and throws an exception naming that id.
 * Otherwise it hands all six views to the private constructor, so every field of a returned
 * binding is non-null.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.ixsatix.video.R;

public final class ItemContourBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * Declared as CirclePercentView, so the view under R.id.downloadProgress must be of that class
     * or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final CirclePercentView downloadProgress;

    @NonNull
    public final FrameLayout downloadView;

    @NonNull
    public final IxsatixImageView imageView;

    @NonNull
    public final ImageView videoMark;

    @NonNull
    public final ImageView vipMark;

    private ItemContourBinding(
        @NonNull FrameLayout rootView,
        @NonNull CirclePercentView downloadProgress,
        @NonNull FrameLayout downloadView,
        @NonNull IxsatixImageView imageView,
        @NonNull ImageView videoMark,
        @NonNull ImageView vipMark
    ) {
        this.rootView = rootView;
        this.downloadProgress = downloadProgress;
        this.downloadView = downloadView;
        this.imageView = imageView;
        this.videoMark = videoMark;
        this.vipMark = vipMark;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemContourBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemContourBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return the layout root rather than the parent; addView below
        // attaches it by hand and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_contour, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemContourBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // downloadProgress is the first lookup, so a layout missing every child reports
            // R.id.downloadProgress.
            id = R.id.downloadProgress;
            CirclePercentView downloadProgress = rootView.findViewById(id);
            if (downloadProgress == null) {
                break missingId;
            }

            id = R.id.downloadView;
            FrameLayout downloadView = rootView.findViewById(id);
            if (downloadView == null) {
                break missingId;
            }

            id = R.id.imageView;
            // The result is cast to IxsatixImageView; a plain ImageView under this id throws
            // ClassCastException rather than taking the missing-id path.
            IxsatixImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.videoMark;
            ImageView videoMark = rootView.findViewById(id);
            if (videoMark == null) {
                break missingId;
            }

            id = R.id.vipMark;
            ImageView vipMark = rootView.findViewById(id);
            if (vipMark == null) {
                break missingId;
            }

            // Reached only when all five lookups returned non-null; the root cast throws
            // ClassCastException if the layout root is not a FrameLayout.
            return new ItemContourBinding((FrameLayout) rootView, downloadProgress, downloadView,
                imageView, videoMark, vipMark);
        }
        // id still holds the value from the failed step. For example, if only vipMark is absent,
        // the first four lookups succeed and the message names R.id.vipMark.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
