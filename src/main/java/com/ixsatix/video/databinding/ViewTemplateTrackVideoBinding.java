/*
 * Holds an add icon and a track recycler view found under a root view, exposing them as final
 * fields alongside getRoot. inflate puts the layout's views directly into the supplied parent and
 * binds that parent. Callers must therefore pass a real container and keep using it as the root.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

public final class ViewTemplateTrackVideoBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView ivAdd;
    @NonNull
    public final RecyclerView rvTrack;

    private ViewTemplateTrackVideoBinding(@NonNull View rootView,
                                          @NonNull ImageView ivAdd,
                                          @NonNull RecyclerView rvTrack) {
        this.rootView = rootView;
        this.ivAdd = ivAdd;
        this.rvTrack = rvTrack;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTemplateTrackVideoBinding bind(@NonNull View rootView) {
        int id;
        // ivAdd is searched first and rvTrack second. id always holds the id of the view just
        // searched, so the first null decides which name the exception carries.
        missingId: {
            id = R.id.ivAdd;
            ImageView ivAdd = rootView.findViewById(id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.rvTrack;
            RecyclerView rvTrack = rootView.findViewById(id);
            if (rvTrack == null) {
                break missingId;
            }

            return new ViewTemplateTrackVideoBinding(rootView, ivAdd, rvTrack);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewTemplateTrackVideoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Rejects a null parent up front because the inflated views are attached to it and it
        // becomes the binding's root.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.view_template_track_video, parent);
        return bind(parent);
    }
}
