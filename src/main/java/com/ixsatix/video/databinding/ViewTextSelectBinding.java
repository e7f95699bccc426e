/*
 * Binds four views of a subtitle selection layout, two RelativeLayout containers and two text
 * views, under a root given by the caller. inflate requires a non-null parent, inflates the layout
 * into it and binds that parent. The parent therefore becomes the binding's root, and all four ids
 * must resolve inside it.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

public final class ViewTextSelectBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RelativeLayout autoSubtitleButton;
    @NonNull
    public final TextView manualSubtitle;
    @NonNull
    public final RelativeLayout manualSubtitleButton;
    @NonNull
    public final TextView tvAutoSubtitle;

    private ViewTextSelectBinding(@NonNull View rootView, @NonNull RelativeLayout autoSubtitleButton, @NonNull TextView manualSubtitle, @NonNull RelativeLayout manualSubtitleButton, @NonNull TextView tvAutoSubtitle) {
        this.rootView = rootView;
        this.autoSubtitleButton = autoSubtitleButton;
        this.manualSubtitle = manualSubtitle;
        this.manualSubtitleButton = manualSubtitleButton;
        this.tvAutoSubtitle = tvAutoSubtitle;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTextSelectBinding bind(@NonNull View rootView) {
        int id;
        // Lookups follow the order autoSubtitleButton, manualSubtitle, manualSubtitleButton,
        // tv_auto_subtitle. A break leaves id at the first one not found, and the lookups after it
        // never run.
        missingId: {
            id = R.id.autoSubtitleButton;
            RelativeLayout autoSubtitleButton = rootView.findViewById(id);
            if (autoSubtitleButton == null) {
                break missingId;
            }

            id = R.id.manualSubtitle;
            TextView manualSubtitle = rootView.findViewById(id);
            if (manualSubtitle == null) {
                break missingId;
            }

            id = R.id.manualSubtitleButton;
            RelativeLayout manualSubtitleButton = rootView.findViewById(id);
            if (manualSubtitleButton == null) {
                break missingId;
            }

            // This id uses an underscored name while the field is tvAutoSubtitle, so an error for
            // it names tv_auto_subtitle.
            id = R.id.tv_auto_subtitle;
            TextView tvAutoSubtitle = rootView.findViewById(id);
            if (tvAutoSubtitle == null) {
                break missingId;
            }

            return new ViewTextSelectBinding(rootView, autoSubtitleButton, manualSubtitle, manualSubtitleButton, tvAutoSubtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewTextSelectBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Objects.requireNonNull throws a NullPointerException with message parent before any
        // inflation happens.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.view_text_select, parent);
        // findViewById also checks the parent's own id. The search therefore covers the parent and
        // all of its descendants, including views the parent already held before inflation, any of
        // which could match an id first.
        return bind(parent);
    }
}
