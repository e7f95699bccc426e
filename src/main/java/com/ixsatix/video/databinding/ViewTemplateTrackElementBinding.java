/*
 * Binds three views of a track element layout (an empty-state card, an add icon and a recycler
 * view) to final public fields after checking that all are present under a root. inflate needs a
 * non-null parent. It inflates the layout straight into that parent and then binds the parent
 * itself, so getRoot returns the caller's own ViewGroup rather than a newly created view.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

public final class ViewTemplateTrackElementBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final CardView contentEmpty;
    @NonNull
    public final ImageView ivAdd;
    @NonNull
    public final RecyclerView rvTrack;

    private ViewTemplateTrackElementBinding(@NonNull View rootView, @NonNull CardView contentEmpty, @NonNull ImageView ivAdd, @NonNull RecyclerView rvTrack) {
        this.rootView = rootView;
        this.contentEmpty = contentEmpty;
        this.ivAdd = ivAdd;
        this.rvTrack = rvTrack;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTemplateTrackElementBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first null. The id left in the variable
        // becomes a resource name for the exception, so a missing ivAdd reports ivAdd even though
        // rvTrack was never searched.
        missingId: {
            id = R.id.contentEmpty;
            CardView contentEmpty = rootView.findViewById(id);
            if (contentEmpty == null) {
                break missingId;
            }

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

            return new ViewTemplateTrackElementBinding(rootView, contentEmpty, ivAdd, rvTrack);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewTemplateTrackElementBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.view_template_track_element, parent);
        return bind(parent);
    }
}
