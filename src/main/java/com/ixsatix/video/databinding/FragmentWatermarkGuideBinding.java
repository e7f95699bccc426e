/*
 * Wraps the fragment_watermark_guide layout, whose LinearLayout root is the only view exposed;
 * bind does no id lookups and only null-checks and casts the root.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

public final class FragmentWatermarkGuideBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as rootView: bind passes the cast root for both arguments.
     */
    @NonNull
    public final LinearLayout root;

    private FragmentWatermarkGuideBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout root) {
        this.rootView = rootView;
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentWatermarkGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWatermarkGuideBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root, while parent supplies layout params;
        // when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_watermark_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWatermarkGuideBinding bind(@NonNull View rootView) {
        // A null root throws NullPointerException with the message "rootView"; a root that is not
        // a LinearLayout throws ClassCastException on the next line.
        Objects.requireNonNull(rootView, "rootView");

        LinearLayout root = (LinearLayout) rootView;

        return new FragmentWatermarkGuideBinding((LinearLayout) rootView, root);
    }
}
