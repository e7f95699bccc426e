/*
 * Binds fragment_erase_ing, a ConstraintLayout screen with divider lines, close controls, an error
 * mask, progress views, a retry button, tips and titles. The inflate overloads build the tree and
 * delegate to bind, which looks up fifteen children by id in order and stops at the first one
 * missing. One field, root, is not looked up at all; it is the layout root itself. As a result,
 * root and rootView always refer to the same object.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.ProgressImageMaskView;
import com.ixsatix.video.clip.edit.view.TextBannerView;

public final class FragmentEraseIngBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final ImageView closeIc;

    @NonNull
    public final View closeView;

    @NonNull
    public final TextView enterEditTips;

    @NonNull
    public final View errorMask;

    @NonNull
    public final View marginView;

    @NonNull
    public final LinearLayout progressLayout;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final ProgressImageMaskView progressView;

    @NonNull
    public final TextView retryButton;

    /**
     * Holds the same view as rootView, taken from the cast in bind rather than from a lookup.
     * Unlike rootView, it is public.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Group tipsGroup;

    @NonNull
    public final TextBannerView tipsText;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView titleTips;

    @NonNull
    public final View topLine;

    /**
     * The root is received twice, once as rootView and once as root, and both parameters carry the
     * same object.
     */
    private FragmentEraseIngBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomLine,
            @NonNull ImageView closeIc, @NonNull View closeView, @NonNull TextView enterEditTips,
            @NonNull View errorMask, @NonNull View marginView, @NonNull LinearLayout progressLayout,
            @NonNull TextView progressText, @NonNull ProgressImageMaskView progressView, @NonNull TextView retryButton,
            @NonNull ConstraintLayout root, @NonNull Group tipsGroup, @NonNull TextBannerView tipsText,
            @NonNull TextView title, @NonNull TextView titleTips, @NonNull View topLine) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.closeIc = closeIc;
        this.closeView = closeView;
        this.enterEditTips = enterEditTips;
        this.errorMask = errorMask;
        this.marginView = marginView;
        this.progressLayout = progressLayout;
        this.progressText = progressText;
        this.progressView = progressView;
        this.retryButton = retryButton;
        this.root = root;
        this.tipsGroup = tipsGroup;
        this.tipsText = tipsText;
        this.title = title;
        this.titleTips = titleTips;
        this.topLine = topLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEraseIngBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the view comes back detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEraseIngBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so bind receives the layout root. Attaching afterwards requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_erase_ing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEraseIngBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the id of the first missing one is reported.
        int id;
        missingId: {
            // Lookups follow field order, with id updated before each. A break therefore leaves id
            // naming the first absent view; for example, if progress_text is missing, later views
            // such as title are never checked.
            id = R.id.bottom_line;
            View bottomLine = rootView.findViewById(id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.close_ic;
            ImageView closeIc = rootView.findViewById(id);
            if (closeIc == null) {
                break missingId;
            }

            id = R.id.close_view;
            View closeView = rootView.findViewById(id);
            if (closeView == null) {
                break missingId;
            }

            id = R.id.enter_edit_tips;
            TextView enterEditTips = rootView.findViewById(id);
            if (enterEditTips == null) {
                break missingId;
            }

            id = R.id.error_mask;
            View errorMask = rootView.findViewById(id);
            if (errorMask == null) {
                break missingId;
            }

            id = R.id.margin_view;
            View marginView = rootView.findViewById(id);
            if (marginView == null) {
                break missingId;
            }

            id = R.id.progress_layout;
            LinearLayout progressLayout = rootView.findViewById(id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.progress_text;
            TextView progressText = rootView.findViewById(id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.progress_view;
            ProgressImageMaskView progressView = rootView.findViewById(id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.retryButton;
            TextView retryButton = rootView.findViewById(id);
            if (retryButton == null) {
                break missingId;
            }

            // The root entry is the layout root rather than a child, so no id is assigned or
            // checked here. A root that is not a ConstraintLayout fails with ClassCastException
            // before tips_group is looked up.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.tips_group;
            // Group is a ConstraintLayout helper that is itself a View, so it is resolved by id
            // like the other children.
            Group tipsGroup = rootView.findViewById(id);
            if (tipsGroup == null) {
                break missingId;
            }

            id = R.id.tips_text;
            TextBannerView tipsText = rootView.findViewById(id);
            if (tipsText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_tips;
            TextView titleTips = rootView.findViewById(id);
            if (titleTips == null) {
                break missingId;
            }

            id = R.id.top_line;
            View topLine = rootView.findViewById(id);
            if (topLine == null) {
                break missingId;
            }

            // The same cast root is passed as both rootView and root.
            return new FragmentEraseIngBinding((ConstraintLayout) rootView, bottomLine, closeIc, closeView,
                    enterEditTips, errorMask, marginView, progressLayout, progressText, progressView, retryButton,
                    root, tipsGroup, tipsText, title, titleTips, topLine);
        }
        // Converts the id of the failed lookup into its resource name so the exception names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
