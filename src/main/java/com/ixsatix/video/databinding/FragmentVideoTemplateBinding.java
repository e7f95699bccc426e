/*
 * Holds typed references to the views of the fragment_video_template layout, so callers can reach
 * them without repeated lookups. Callers get an instance from inflate, which inflates the layout
 * and hands the new root to bind, or by calling bind on a root they already have. bind looks up
 * sixteen child views by id in a fixed order and also uses the root itself as contentView. It
 * either returns a binding holding all of them or throws an exception naming the first id it could
 * not find. Every field is final and set once in the private constructor, and the instance keeps
 * no other state.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.EditCenterActionView;
import com.ixsatix.video.clip.edit.view.EditNavigationView;
import com.ixsatix.video.clip.edit.view.EditRatioMaskView;
import com.ixsatix.video.clip.edit.view.EditRootGestureView;
import com.ixsatix.video.clip.edit.view.GDVideoEditView;
import com.ixsatix.video.clip.template.view.TemplateBottomTabView;
import com.ixsatix.video.clip.template.view.TemplateEditOptionView;
import com.ixsatix.video.clip.template.view.TemplateSeekBarView;
import com.ixsatix.video.clip.template.view.track.TemplateTrackPagerView;
import com.ixsatix.xplayer.XMEViewRenderTarget;

public final class FragmentVideoTemplateBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the same object as contentView, because bind passes the cast root
     * for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TemplateBottomTabView bottomTabView;

    @NonNull
    public final EditCenterActionView centerActionView;

    /**
     * Not looked up by id: bind fills it with the root view itself, so for any instance built by
     * bind, contentView and getRoot() are the same object.
     */
    @NonNull
    public final ConstraintLayout contentView;

    @NonNull
    public final ImageView fakeRenderView;

    @NonNull
    public final GDVideoEditView graphicView;

    @NonNull
    public final FrameLayout guideLayout;

    @NonNull
    public final View interceptView;

    @NonNull
    public final EditNavigationView navigationView;

    @NonNull
    public final TemplateEditOptionView optionView;

    @NonNull
    public final FrameLayout previewArea;

    @NonNull
    public final EditRatioMaskView ratioMaskView;

    @NonNull
    public final XMEViewRenderTarget renderView;

    @NonNull
    public final EditRootGestureView rootGestureView;

    @NonNull
    public final TemplateSeekBarView seekBarView;

    /**
     * The field name differs from the layout id: bind finds this view under
     * R.id.template_tab_line, so search the layout for that id rather than for templateTabLine.
     */
    @NonNull
    public final View templateTabLine;

    @NonNull
    public final View trackMaskView;

    @NonNull
    public final TemplateTrackPagerView trackPagerView;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the constructor stores them without further checks.
     */
    private FragmentVideoTemplateBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TemplateBottomTabView bottomTabView,
        @NonNull EditCenterActionView centerActionView,
        @NonNull ConstraintLayout contentView,
        @NonNull ImageView fakeRenderView,
        @NonNull GDVideoEditView graphicView,
        @NonNull FrameLayout guideLayout,
        @NonNull View interceptView,
        @NonNull EditNavigationView navigationView,
        @NonNull TemplateEditOptionView optionView,
        @NonNull FrameLayout previewArea,
        @NonNull EditRatioMaskView ratioMaskView,
        @NonNull XMEViewRenderTarget renderView,
        @NonNull EditRootGestureView rootGestureView,
        @NonNull TemplateSeekBarView seekBarView,
        @NonNull View templateTabLine,
        @NonNull View trackMaskView,
        @NonNull TemplateTrackPagerView trackPagerView
    ) {
        this.rootView = rootView;
        this.bottomTabView = bottomTabView;
        this.centerActionView = centerActionView;
        this.contentView = contentView;
        this.fakeRenderView = fakeRenderView;
        this.graphicView = graphicView;
        this.guideLayout = guideLayout;
        this.interceptView = interceptView;
        this.navigationView = navigationView;
        this.optionView = optionView;
        this.previewArea = previewArea;
        this.ratioMaskView = ratioMaskView;
        this.renderView = renderView;
        this.rootGestureView = rootGestureView;
        this.seekBarView = seekBarView;
        this.templateTabLine = templateTabLine;
        this.trackMaskView = trackMaskView;
        this.trackPagerView = trackPagerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and stays detached; the
        // caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoTemplateBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false is always passed here and attaching is done by hand below, so the inflater returns
        // the layout root itself rather than the parent, which is what bind needs; parent is still
        // passed so the root gets layout params from it.
        View root = inflater.inflate(R.layout.fragment_video_template, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind checks the new hierarchy; if any required id is missing from the layout, the
        // exception comes from here.
        return bind(root);
    }

    @NonNull
    public static FragmentVideoTemplateBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is set before each lookup, so at a break it still holds the id that failed. For
        // example, if guideLayout is absent, the four earlier lookups succeed, id equals
        // R.id.guideLayout at the break, and the message names that resource.
        missingId: {
            id = R.id.bottomTabView;
            // findViewById searches rootView and its descendants, and the result is cast to the
            // declared type. A view with the right id but the wrong class therefore throws
            // ClassCastException instead of taking the missing-id path.
            TemplateBottomTabView bottomTabView = rootView.findViewById(id);
            if (bottomTabView == null) {
                break missingId;
            }

            id = R.id.centerActionView;
            EditCenterActionView centerActionView = rootView.findViewById(id);
            if (centerActionView == null) {
                break missingId;
            }

            // No lookup here: the root itself serves as contentView. This cast throws
            // ClassCastException if the root is not a ConstraintLayout, before any later id is
            // checked.
            ConstraintLayout contentView = (ConstraintLayout) rootView;

            id = R.id.fakeRenderView;
            ImageView fakeRenderView = rootView.findViewById(id);
            if (fakeRenderView == null) {
                break missingId;
            }

            id = R.id.graphicView;
            GDVideoEditView graphicView = rootView.findViewById(id);
            if (graphicView == null) {
                break missingId;
            }

            id = R.id.guideLayout;
            FrameLayout guideLayout = rootView.findViewById(id);
            if (guideLayout == null) {
                break missingId;
            }

            id = R.id.interceptView;
            View interceptView = rootView.findViewById(id);
            if (interceptView == null) {
                break missingId;
            }

            id = R.id.navigationView;
            EditNavigationView navigationView = rootView.findViewById(id);
            if (navigationView == null) {
                break missingId;
            }

            id = R.id.optionView;
            TemplateEditOptionView optionView = rootView.findViewById(id);
            if (optionView == null) {
                break missingId;
            }

            id = R.id.previewArea;
            FrameLayout previewArea = rootView.findViewById(id);
            if (previewArea == null) {
                break missingId;
            }

            id = R.id.ratioMaskView;
            EditRatioMaskView ratioMaskView = rootView.findViewById(id);
            if (ratioMaskView == null) {
                break missingId;
            }

            id = R.id.renderView;
            // The found view is cast to XMEViewRenderTarget, so the view under R.id.renderView
            // must be of that class or a subclass.
            XMEViewRenderTarget renderView = rootView.findViewById(id);
            if (renderView == null) {
                break missingId;
            }

            id = R.id.rootGestureView;
            EditRootGestureView rootGestureView = rootView.findViewById(id);
            if (rootGestureView == null) {
                break missingId;
            }

            id = R.id.seekBarView;
            TemplateSeekBarView seekBarView = rootView.findViewById(id);
            if (seekBarView == null) {
                break missingId;
            }

            id = R.id.template_tab_line;
            View templateTabLine = rootView.findViewById(id);
            if (templateTabLine == null) {
                break missingId;
            }

            id = R.id.trackMaskView;
            View trackMaskView = rootView.findViewById(id);
            if (trackMaskView == null) {
                break missingId;
            }

            id = R.id.trackPagerView;
            TemplateTrackPagerView trackPagerView = rootView.findViewById(id);
            if (trackPagerView == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups returned non-null, which is why every field
            // can be marked @NonNull.
            return new FragmentVideoTemplateBinding((ConstraintLayout) rootView, bottomTabView,
                centerActionView, contentView, fakeRenderView, graphicView, guideLayout,
                interceptView, navigationView, optionView, previewArea, ratioMaskView, renderView,
                rootGestureView, seekBarView, templateTabLine, trackMaskView, trackPagerView);
        }
        // Turns the numeric id into its full resource name, in package:type/entry form, so the
        // message says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException carrying the resource name, not as
        // a null return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
