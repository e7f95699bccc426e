/*
 * Binds the fragment_edit_volume layout to typed fields under a ConstraintLayout root: a confirm
 * button, tick and volume panels, a volume icon, a seek bar and a text label. The inflate
 * overloads create the view tree and hand it to bind. bind resolves every child by id before
 * constructing anything, so a binding exists only when all six views were found. Otherwise no
 * object is built and the exception names the first absent id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.AutoScaleTextView;

public final class FragmentEditVolumeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView confirmButton;

    @NonNull
    public final ConstraintLayout tickPanel;

    @NonNull
    public final AutoScaleTextView volumeIcon;

    @NonNull
    public final ConstraintLayout volumePanel;

    @NonNull
    public final SeekBar volumeSeekBar;

    @NonNull
    public final TextView volumeText;

    private FragmentEditVolumeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView confirmButton,
            @NonNull ConstraintLayout tickPanel, @NonNull AutoScaleTextView volumeIcon,
            @NonNull ConstraintLayout volumePanel, @NonNull SeekBar volumeSeekBar, @NonNull TextView volumeText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.tickPanel = tickPanel;
        this.volumeIcon = volumeIcon;
        this.volumePanel = volumePanel;
        this.volumeSeekBar = volumeSeekBar;
        this.volumeText = volumeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditVolumeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the view is created detached and the caller must add it to a
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditVolumeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root's layout parameters are generated against it.
        // Attaching happens separately so bind gets the layout root rather than the parent. If
        // attachToParent is true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_edit_volume, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditVolumeBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the id of the first missing one is reported.
        int id;
        missingId: {
            // Each id is assigned before its lookup so that on a break it still names the missing
            // view. For example, if volumeSeekBar is absent, id holds R.id.volumeSeekBar when
            // control leaves the block.
            id = R.id.confirmButton;
            ImageView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.tick_panel;
            ConstraintLayout tickPanel = rootView.findViewById(id);
            if (tickPanel == null) {
                break missingId;
            }

            id = R.id.volumeIcon;
            AutoScaleTextView volumeIcon = rootView.findViewById(id);
            if (volumeIcon == null) {
                break missingId;
            }

            id = R.id.volume_panel;
            ConstraintLayout volumePanel = rootView.findViewById(id);
            if (volumePanel == null) {
                break missingId;
            }

            id = R.id.volumeSeekBar;
            SeekBar volumeSeekBar = rootView.findViewById(id);
            if (volumeSeekBar == null) {
                break missingId;
            }

            id = R.id.volumeText;
            TextView volumeText = rootView.findViewById(id);
            if (volumeText == null) {
                break missingId;
            }

            // This is reached only when all six lookups succeeded. The cast assumes the layout's
            // top element is a ConstraintLayout, matching the type returned by getRoot.
            return new FragmentEditVolumeBinding((ConstraintLayout) rootView, confirmButton, tickPanel, volumeIcon,
                    volumePanel, volumeSeekBar, volumeText);
        }
        // Turns the numeric id into its full resource name so the exception message identifies
        // which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
