/*
 * Binds the fragment_image_filter_menu layout and exposes sixteen required children, plus the
 * root, as typed final fields. inflate creates the tree and delegates to bind. bind checks the
 * children by id in a fixed order and reports the first absent one by name; otherwise it passes
 * every reference to the private constructor. Instances only hold these references, which are set
 * once and never reassigned.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundations.uikit.widget.analytics.AnalyticsRecyclerView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkDeleteModeBar;
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.imageedit.view.GDIndicatorSeekBar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentImageFilterMenuBinding implements ViewBinding {
    /**
     * This is the LinearLayout returned by getRoot(); bind fills it by casting the view it was
     * given.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ElementBottomMenuView bottomBar;

    /**
     * This is the same object as rootView. bind assigns the cast root here instead of searching by
     * id, so code using this field acts on the whole layout, not a nested container.
     */
    @NonNull
    public final LinearLayout clPhotoEditMenuBottomContainer;

    @NonNull
    public final ImageMarkDeleteModeBar imageFilterDeleteModeBar;

    @NonNull
    public final ImageView ivError;

    @NonNull
    public final ImageView ivImageFilterRemove;

    @NonNull
    public final ImageView ivImageFilterToolbarRedo;

    @NonNull
    public final ImageView ivImageFilterToolbarUndo;

    @NonNull
    public final LinearLayout layoutError;

    @NonNull
    public final LinearLayout layoutLoading;

    @NonNull
    public final LinearLayout layoutRecentNoResource;

    @NonNull
    public final MaterialProgressBar pbLoading;

    @NonNull
    public final AnalyticsRecyclerView rvCategory;

    @NonNull
    public final AnalyticsRecyclerView rvRecent;

    @NonNull
    public final AnalyticsRecyclerView rvResource;

    @NonNull
    public final GDIndicatorSeekBar sbImageFilter;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvNoUseResource;

    /**
     * The constructor is private, so bind is the only way to get an instance, and every argument
     * bind passes has already been checked against null.
     */
    private FragmentImageFilterMenuBinding(@NonNull LinearLayout rootView,
                                           @NonNull ElementBottomMenuView bottomBar,
                                           @NonNull LinearLayout clPhotoEditMenuBottomContainer,
                                           @NonNull ImageMarkDeleteModeBar imageFilterDeleteModeBar,
                                           @NonNull ImageView ivError,
                                           @NonNull ImageView ivImageFilterRemove,
                                           @NonNull ImageView ivImageFilterToolbarRedo,
                                           @NonNull ImageView ivImageFilterToolbarUndo,
                                           @NonNull LinearLayout layoutError,
                                           @NonNull LinearLayout layoutLoading,
                                           @NonNull LinearLayout layoutRecentNoResource,
                                           @NonNull MaterialProgressBar pbLoading,
                                           @NonNull AnalyticsRecyclerView rvCategory,
                                           @NonNull AnalyticsRecyclerView rvRecent,
                                           @NonNull AnalyticsRecyclerView rvResource,
                                           @NonNull GDIndicatorSeekBar sbImageFilter,
                                           @NonNull TextView tvError,
                                           @NonNull TextView tvNoUseResource) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.clPhotoEditMenuBottomContainer = clPhotoEditMenuBottomContainer;
        this.imageFilterDeleteModeBar = imageFilterDeleteModeBar;
        this.ivError = ivError;
        this.ivImageFilterRemove = ivImageFilterRemove;
        this.ivImageFilterToolbarRedo = ivImageFilterToolbarRedo;
        this.ivImageFilterToolbarUndo = ivImageFilterToolbarUndo;
        this.layoutError = layoutError;
        this.layoutLoading = layoutLoading;
        this.layoutRecentNoResource = layoutRecentNoResource;
        this.pbLoading = pbLoading;
        this.rvCategory = rvCategory;
        this.rvRecent = rvRecent;
        this.rvResource = rvResource;
        this.sbImageFilter = sbImageFilter;
        this.tvError = tvError;
        this.tvNoUseResource = tvNoUseResource;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating without a parent. The returned root is detached and has no
     * parent-derived layout params, so the caller must add it to a container itself.
     */
    @NonNull
    public static FragmentImageFilterMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImageFilterMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attachToRoot false lets the inflater build layout params
        // for that parent without adding the view yet.
        View root = inflater.inflate(R.layout.fragment_image_filter_menu, parent, false);
        // A true flag with a null parent reaches parent.addView and throws NullPointerException,
        // so attaching requires a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImageFilterMenuBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup below sets id first and breaks out of this block on null, which leaves id
        // at the lookup that failed.
        missingId:
        {
            id = R.id.bottom_bar;
            ElementBottomMenuView bottomBar = rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }

            // This view is taken from the root rather than looked up. The cast runs only after
            // bottom_bar has been found, so a missing bottom_bar is reported before a wrong root
            // type can raise ClassCastException.
            LinearLayout clPhotoEditMenuBottomContainer = (LinearLayout) rootView;

            id = R.id.image_filter_delete_mode_bar;
            ImageMarkDeleteModeBar imageFilterDeleteModeBar = rootView.findViewById(id);
            if (imageFilterDeleteModeBar == null) {
                break missingId;
            }

            id = R.id.iv_error;
            ImageView ivError = rootView.findViewById(id);
            if (ivError == null) {
                break missingId;
            }

            id = R.id.iv_image_filter_remove;
            ImageView ivImageFilterRemove = rootView.findViewById(id);
            if (ivImageFilterRemove == null) {
                break missingId;
            }

            id = R.id.iv_image_filter_toolbar_redo;
            ImageView ivImageFilterToolbarRedo = rootView.findViewById(id);
            if (ivImageFilterToolbarRedo == null) {
                break missingId;
            }

            id = R.id.iv_image_filter_toolbar_undo;
            ImageView ivImageFilterToolbarUndo = rootView.findViewById(id);
            if (ivImageFilterToolbarUndo == null) {
                break missingId;
            }

            id = R.id.layout_error;
            LinearLayout layoutError = rootView.findViewById(id);
            if (layoutError == null) {
                break missingId;
            }

            id = R.id.layout_loading;
            LinearLayout layoutLoading = rootView.findViewById(id);
            if (layoutLoading == null) {
                break missingId;
            }

            id = R.id.layout_recent_no_resource;
            LinearLayout layoutRecentNoResource = rootView.findViewById(id);
            if (layoutRecentNoResource == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            MaterialProgressBar pbLoading = rootView.findViewById(id);
            if (pbLoading == null) {
                break missingId;
            }

            // This lookup and the two AnalyticsRecyclerView lookups after it rely on
            // findViewById's generic return type. A view with this id but a different class throws
            // ClassCastException on assignment instead of being reported as missing.
            id = R.id.rv_category;
            AnalyticsRecyclerView rvCategory = rootView.findViewById(id);
            if (rvCategory == null) {
                break missingId;
            }

            id = R.id.rv_recent;
            AnalyticsRecyclerView rvRecent = rootView.findViewById(id);
            if (rvRecent == null) {
                break missingId;
            }

            id = R.id.rv_resource;
            AnalyticsRecyclerView rvResource = rootView.findViewById(id);
            if (rvResource == null) {
                break missingId;
            }

            id = R.id.sb_image_filter;
            GDIndicatorSeekBar sbImageFilter = rootView.findViewById(id);
            if (sbImageFilter == null) {
                break missingId;
            }

            id = R.id.tv_error;
            TextView tvError = rootView.findViewById(id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tv_no_use_resource;
            TextView tvNoUseResource = rootView.findViewById(id);
            if (tvNoUseResource == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView parameter, so two fields point at
            // one view.
            return new FragmentImageFilterMenuBinding((LinearLayout) rootView, bottomBar,
                    clPhotoEditMenuBottomContainer, imageFilterDeleteModeBar, ivError,
                    ivImageFilterRemove, ivImageFilterToolbarRedo, ivImageFilterToolbarUndo,
                    layoutError, layoutLoading, layoutRecentNoResource, pbLoading, rvCategory,
                    rvRecent, rvResource, sbImageFilter, tvError, tvNoUseResource);
        }
        // Reached only through a break. For example, if all views up to rv_recent exist but
        // rv_resource doesn't, id equals R.id.rv_resource and the exception names that entry, even
        // if later ids such as tv_error are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
