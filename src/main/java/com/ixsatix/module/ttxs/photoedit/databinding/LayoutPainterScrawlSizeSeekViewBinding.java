/*
 * Binds a layout holding a SeekBar and a TextView, and also exposes the root LinearLayout under a
 * second name, llRoot. bind casts the root first, then looks up the two child ids in order and
 * throws naming the first one that is absent. inflate always ends in bind, so each holder has
 * either all three references or is never created.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPainterScrawlSizeSeekViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Always the same object as the private root field, because both come from the same cast in
     * bind.
     */
    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final SeekBar sbPainterSizeSeekBar;

    @NonNull
    public final TextView tvPainterSizeSeekValue;

    private LayoutPainterScrawlSizeSeekViewBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llRoot, @NonNull SeekBar sbPainterSizeSeekBar,
            @NonNull TextView tvPainterSizeSeekValue) {
        this.rootView = rootView;
        this.llRoot = llRoot;
        this.sbPainterSizeSeekBar = sbPainterSizeSeekBar;
        this.tvPainterSizeSeekValue = tvPainterSizeSeekValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPainterScrawlSizeSeekViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller must add the returned root to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPainterScrawlSizeSeekViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; attaching below keeps the root, not the parent, as bind's
        // input. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_painter_scrawl_size_seek_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPainterScrawlSizeSeekViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast comes before any id is assigned and cannot break out of the block; a
            // non-LinearLayout root throws ClassCastException here.
            LinearLayout llRoot = (LinearLayout) rootView;

            id = R.id.sb_painterSizeSeekBar;
            // Recording the id before the lookup lets the error path name this SeekBar id if it is
            // absent.
            SeekBar sbPainterSizeSeekBar = (SeekBar) rootView.findViewById(id);
            if (sbPainterSizeSeekBar == null) {
                break missingId;
            }

            id = R.id.tv_painterSizeSeek_value;
            TextView tvPainterSizeSeekValue = (TextView) rootView.findViewById(id);
            if (tvPainterSizeSeekValue == null) {
                break missingId;
            }

            // The root is cast a second time for the private field, giving the same reference as
            // llRoot.
            return new LayoutPainterScrawlSizeSeekViewBinding((LinearLayout) rootView, llRoot,
                    sbPainterSizeSeekBar, tvPainterSizeSeekValue);
        }
        // Turns the missing id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
