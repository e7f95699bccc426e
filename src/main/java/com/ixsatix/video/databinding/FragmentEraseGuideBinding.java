/*
 * Binds fragment_erase_guide, whose ConstraintLayout root holds a close view, a RoundFrameLayout
 * player container and a VideoPlayerView. The inflate overloads produce the view tree and pass it
 * to bind. bind requires all three children by id and returns a binding only if each is present.
 * Otherwise it throws with the first missing id's resource name.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.round.RoundFrameLayout;
import com.ixsatix.module.xsbcamera.widget.VideoPlayerView;
import com.ixsatix.video.R;

public final class FragmentEraseGuideBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View close;

    @NonNull
    public final RoundFrameLayout playerLayout;

    @NonNull
    public final VideoPlayerView videoPlayerView;

    private FragmentEraseGuideBinding(@NonNull ConstraintLayout rootView, @NonNull View close,
            @NonNull RoundFrameLayout playerLayout, @NonNull VideoPlayerView videoPlayerView) {
        this.rootView = rootView;
        this.close = close;
        this.playerLayout = playerLayout;
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEraseGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller receives a detached view and is responsible for adding
        // it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEraseGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Never attaches during inflation, so bind gets the layout root. The manual addView needs
        // a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_erase_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEraseGuideBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the id of the first missing one is reported.
        int id;
        missingId: {
            // Checked in the order close, player_layout, video_player_view, stopping at the first
            // that is absent. close is typed only as View, so any view class with this id passes.
            id = R.id.close;
            View close = rootView.findViewById(id);
            if (close == null) {
                break missingId;
            }

            id = R.id.player_layout;
            RoundFrameLayout playerLayout = rootView.findViewById(id);
            if (playerLayout == null) {
                break missingId;
            }

            id = R.id.video_player_view;
            VideoPlayerView videoPlayerView = rootView.findViewById(id);
            if (videoPlayerView == null) {
                break missingId;
            }

            // All three children were found. The cast assumes the layout root is a
            // ConstraintLayout.
            return new FragmentEraseGuideBinding((ConstraintLayout) rootView, close, playerLayout, videoPlayerView);
        }
        // id still holds the failed lookup's id, which is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
