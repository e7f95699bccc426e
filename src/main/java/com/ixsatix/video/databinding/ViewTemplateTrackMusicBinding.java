/*
 * Gathers seven views of a music track layout into final fields after confirming that each exists
 * under a root. They include the add row, several text views, the content container and a
 * MusicPreviewLayout. bind runs all seven findViewById calls before creating the object, so a
 * binding is either complete or never built. inflate adds the layout to a required parent and then
 * binds that parent.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.template.view.track.MusicPreviewLayout;

import java.util.Objects;

public final class ViewTemplateTrackMusicBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final LinearLayout addLl;
    @NonNull
    public final TextView addTv;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final TextView editTv;
    @NonNull
    public final ImageView iconIv;
    @NonNull
    public final MusicPreviewLayout musicInfoLayout;
    @NonNull
    public final TextView titleTv;

    private ViewTemplateTrackMusicBinding(@NonNull View rootView, @NonNull LinearLayout addLl, @NonNull TextView addTv, @NonNull RelativeLayout contentLayout, @NonNull TextView editTv, @NonNull ImageView iconIv, @NonNull MusicPreviewLayout musicInfoLayout, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.addLl = addLl;
        this.addTv = addTv;
        this.contentLayout = contentLayout;
        this.editTv = editTv;
        this.iconIv = iconIv;
        this.musicInfoLayout = musicInfoLayout;
        this.titleTv = titleTv;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTemplateTrackMusicBinding bind(@NonNull View rootView) {
        int id;
        // Seven checks share one labeled block, and any null jumps past the constructor to the
        // code below with id still set to that view's resource id. The lookups are typed by
        // assignment, so a view found under an id but of another class fails with a
        // ClassCastException at that line, not with the missing-id message.
        missingId: {
            id = R.id.addLl;
            LinearLayout addLl = rootView.findViewById(id);
            if (addLl == null) {
                break missingId;
            }

            id = R.id.addTv;
            TextView addTv = rootView.findViewById(id);
            if (addTv == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            RelativeLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.editTv;
            TextView editTv = rootView.findViewById(id);
            if (editTv == null) {
                break missingId;
            }

            id = R.id.iconIv;
            ImageView iconIv = rootView.findViewById(id);
            if (iconIv == null) {
                break missingId;
            }

            // The field is musicInfoLayout but the resource id is music_info_layout, so an absent
            // view is reported under the underscored name.
            id = R.id.music_info_layout;
            MusicPreviewLayout musicInfoLayout = rootView.findViewById(id);
            if (musicInfoLayout == null) {
                break missingId;
            }

            id = R.id.titleTv;
            TextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            return new ViewTemplateTrackMusicBinding(rootView, addLl, addTv, contentLayout, editTv,
                    iconIv, musicInfoLayout, titleTv);
        }
        // getResourceName gives the full package:type/entry form, which is why the message names
        // the id rather than printing its integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewTemplateTrackMusicBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.view_template_track_music, parent);
        return bind(parent);
    }
}
