/*
 * Binds the view_clip_slider_view layout to typed fields for a clip slider. Its views are inflated
 * straight into a caller-supplied parent. The fields cover duration and start time texts, a
 * content FrameLayout, frame, line, left and right cover views, and left and right slider images.
 * Unlike the other bindings, inflate always attaches, then binds the parent itself, so getRoot
 * returns the parent rather than a view from the layout. bind finds the nine children in a fixed
 * order and throws NullPointerException naming the first absent one.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

public final class ViewClipSliderViewBinding implements ViewBinding {
    /**
     * Typed as plain View because it is whatever parent was passed to inflate or bind, not a
     * layout root of a fixed class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView clipDurationTv;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final View frameView;

    @NonNull
    public final View leftCoverView;

    @NonNull
    public final ImageView leftSliderIv;

    @NonNull
    public final View lineView;

    @NonNull
    public final View rightCoverView;

    @NonNull
    public final ImageView rightSliderIv;

    @NonNull
    public final TextView startTimeTv;

    private ViewClipSliderViewBinding(@NonNull View rootView,
            @NonNull TextView clipDurationTv, @NonNull FrameLayout contentLayout,
            @NonNull View frameView, @NonNull View leftCoverView,
            @NonNull ImageView leftSliderIv, @NonNull View lineView, @NonNull View rightCoverView,
            @NonNull ImageView rightSliderIv, @NonNull TextView startTimeTv) {
        this.rootView = rootView;
        this.clipDurationTv = clipDurationTv;
        this.contentLayout = contentLayout;
        this.frameView = frameView;
        this.leftCoverView = leftCoverView;
        this.leftSliderIv = leftSliderIv;
        this.lineView = lineView;
        this.rightCoverView = rightCoverView;
        this.rightSliderIv = rightSliderIv;
        this.startTimeTv = startTimeTv;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewClipSliderViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked up front so a null parent fails with the message parent before the inflater is
        // reached.
        Objects.requireNonNull(parent, "parent");
        // Attaching directly adds the layout's views as children of parent, which is why bind is
        // given parent rather than the inflater's return value.
        inflater.inflate(R.layout.view_clip_slider_view, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewClipSliderViewBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the error below, reporting its id.
        int id;
        // Since rootView is the parent, these lookups search every view under it, not only those
        // just inflated.
        missingId: {
            id = R.id.clipDurationTv;
            TextView clipDurationTv = rootView.findViewById(id);
            if (clipDurationTv == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            FrameLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.frameView;
            View frameView = rootView.findViewById(id);
            if (frameView == null) {
                break missingId;
            }

            id = R.id.leftCoverView;
            View leftCoverView = rootView.findViewById(id);
            if (leftCoverView == null) {
                break missingId;
            }

            id = R.id.leftSliderIv;
            ImageView leftSliderIv = rootView.findViewById(id);
            if (leftSliderIv == null) {
                break missingId;
            }

            id = R.id.lineView;
            View lineView = rootView.findViewById(id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.rightCoverView;
            View rightCoverView = rootView.findViewById(id);
            if (rightCoverView == null) {
                break missingId;
            }

            id = R.id.rightSliderIv;
            ImageView rightSliderIv = rootView.findViewById(id);
            if (rightSliderIv == null) {
                break missingId;
            }

            id = R.id.startTimeTv;
            TextView startTimeTv = rootView.findViewById(id);
            if (startTimeTv == null) {
                break missingId;
            }

            // No cast is applied to rootView here, so bind accepts any View as the root.
            return new ViewClipSliderViewBinding(rootView, clipDurationTv, contentLayout,
                    frameView, leftCoverView, leftSliderIv, lineView, rightCoverView,
                    rightSliderIv, startTimeTv);
        }
        // With clipDurationTv through rightSliderIv found and startTimeTv absent, id is
        // R.id.startTimeTv and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
