/*
 * Wraps the fragment_watermark_edit_tile layout, whose root is a ScrollView, and exposes a
 * LinearLayout, four MarkSeekBarLayout controls and a SwitchView as final fields, so callers do
 * not have to look them up again. Both inflate overloads end in bind. bind looks up each child by
 * id in a fixed order and calls the private constructor only after every lookup succeeds, so a
 * built instance never holds a null view. If a lookup returns null, bind throws a
 * NullPointerException that names the resource of the first missing id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.SwitchView;
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentWatermarkEditTileBinding implements ViewBinding {
    /**
     * getRoot returns this view. bind casts the view it receives to ScrollView, so passing a view
     * whose root is another type fails with a ClassCastException before any lookup.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout llMarkWatermarkEditTileConfig;

    @NonNull
    public final MarkSeekBarLayout sbWatermarkEditCross;

    @NonNull
    public final MarkSeekBarLayout sbWatermarkEditRotate;

    @NonNull
    public final MarkSeekBarLayout sbWatermarkEditSize;

    @NonNull
    public final MarkSeekBarLayout sbWatermarkEditSpace;

    @NonNull
    public final SwitchView sbtnMarkWatermarkEditSwitchTile;

    /**
     * This is the same object as rootView. bind fills both from the one cast of the root, so this
     * field is a second handle on the root, not a child found by id.
     */
    @NonNull
    public final ScrollView svMarkWatermarkEditTileRoot;

    private FragmentWatermarkEditTileBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout llMarkWatermarkEditTileConfig,
            @NonNull MarkSeekBarLayout sbWatermarkEditCross,
            @NonNull MarkSeekBarLayout sbWatermarkEditRotate,
            @NonNull MarkSeekBarLayout sbWatermarkEditSize,
            @NonNull MarkSeekBarLayout sbWatermarkEditSpace,
            @NonNull SwitchView sbtnMarkWatermarkEditSwitchTile,
            @NonNull ScrollView svMarkWatermarkEditTileRoot) {
        this.rootView = rootView;
        this.llMarkWatermarkEditTileConfig = llMarkWatermarkEditTileConfig;
        this.sbWatermarkEditCross = sbWatermarkEditCross;
        this.sbWatermarkEditRotate = sbWatermarkEditRotate;
        this.sbWatermarkEditSize = sbWatermarkEditSize;
        this.sbWatermarkEditSpace = sbWatermarkEditSpace;
        this.sbtnMarkWatermarkEditSwitchTile = sbtnMarkWatermarkEditSwitchTile;
        this.svMarkWatermarkEditTileRoot = svMarkWatermarkEditTileRoot;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWatermarkEditTileBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout params, and
        // the new view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWatermarkEditTileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout params are built for it, but attachToRoot is
        // false on purpose. With true, inflate returns the parent instead of the inflated root,
        // and bind would then cast and search the wrong view.
        View root = inflater.inflate(R.layout.fragment_watermark_edit_tile, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWatermarkEditTileBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block with its id set.
        int id;
        // Each step sets id before calling findViewById, so after a break id still holds the view
        // that was not found. The return inside the block is reached only when all six lookups
        // succeed. For example, if sb_watermark_edit_rotate is absent, the first two lookups pass,
        // id takes its value, the break skips the remaining checks, and the code below reports
        // that name.
        missingId: {
            id = R.id.ll_mark_watermark_edit_tile_config;
            LinearLayout llMarkWatermarkEditTileConfig = rootView.findViewById(id);
            if (llMarkWatermarkEditTileConfig == null) {
                break missingId;
            }

            id = R.id.sb_watermark_edit_cross;
            MarkSeekBarLayout sbWatermarkEditCross = rootView.findViewById(id);
            if (sbWatermarkEditCross == null) {
                break missingId;
            }

            id = R.id.sb_watermark_edit_rotate;
            MarkSeekBarLayout sbWatermarkEditRotate = rootView.findViewById(id);
            if (sbWatermarkEditRotate == null) {
                break missingId;
            }

            id = R.id.sb_watermark_edit_size;
            MarkSeekBarLayout sbWatermarkEditSize = rootView.findViewById(id);
            if (sbWatermarkEditSize == null) {
                break missingId;
            }

            id = R.id.sb_watermark_edit_space;
            MarkSeekBarLayout sbWatermarkEditSpace = rootView.findViewById(id);
            if (sbWatermarkEditSpace == null) {
                break missingId;
            }

            id = R.id.sbtn_mark_watermark_edit_switch_tile;
            SwitchView sbtnMarkWatermarkEditSwitchTile = rootView.findViewById(id);
            if (sbtnMarkWatermarkEditSwitchTile == null) {
                break missingId;
            }

            // This is the root itself, so it is cast rather than looked up and needs no null
            // check.
            ScrollView svMarkWatermarkEditTileRoot = (ScrollView) rootView;

            return new FragmentWatermarkEditTileBinding((ScrollView) rootView,
                    llMarkWatermarkEditTileConfig, sbWatermarkEditCross, sbWatermarkEditRotate,
                    sbWatermarkEditSize, sbWatermarkEditSpace, sbtnMarkWatermarkEditSwitchTile,
                    svMarkWatermarkEditTileRoot);
        }
        // getResourceName turns the int id into its full package:type/entry name for the message.
        // It throws Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
