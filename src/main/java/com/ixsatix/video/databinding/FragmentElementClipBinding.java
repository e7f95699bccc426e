/*
 * Binds fragment_element_clip to typed fields under a ConstraintLayout root. The fields are a
 * confirm button, a set of guide views (click target, image, Group, mask, text), a panel, a tips
 * text, an ElementClipSliderView and an ElementTimeSeekView. The inflate overloads build the
 * hierarchy and delegate to bind, which resolves all ten children by id in a fixed order before
 * any object is constructed. A layout lacking any one of them yields no binding, only an exception
 * naming the first absent id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.main.ElementClipSliderView;
import com.ixsatix.video.clip.template.view.ElementTimeSeekView;

public final class FragmentElementClipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView confirmButton;

    @NonNull
    public final View guideClick;

    @NonNull
    public final ImageView guideImage;

    @NonNull
    public final Group guideLayout;

    @NonNull
    public final View guideMask;

    @NonNull
    public final TextView guideText;

    @NonNull
    public final ConstraintLayout panelView;

    @NonNull
    public final TextView pipSeekTips;

    @NonNull
    public final ElementClipSliderView sliderView;

    @NonNull
    public final ElementTimeSeekView timeSeek;

    private FragmentElementClipBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView confirmButton,
            @NonNull View guideClick, @NonNull ImageView guideImage, @NonNull Group guideLayout,
            @NonNull View guideMask, @NonNull TextView guideText, @NonNull ConstraintLayout panelView,
            @NonNull TextView pipSeekTips, @NonNull ElementClipSliderView sliderView,
            @NonNull ElementTimeSeekView timeSeek) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.guideClick = guideClick;
        this.guideImage = guideImage;
        this.guideLayout = guideLayout;
        this.guideMask = guideMask;
        this.guideText = guideText;
        this.panelView = panelView;
        this.pipSeekTips = pipSeekTips;
        this.sliderView = sliderView;
        this.timeSeek = timeSeek;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentElementClipBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is created detached and must be added to a hierarchy by
        // the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentElementClipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and attaches afterwards, so bind sees the layout root rather than the
        // parent. If attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_element_clip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentElementClipBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the id of the first missing one is reported.
        int id;
        missingId: {
            // Ten lookups follow in field order. Because id is updated before each one, a break
            // leaves id naming exactly the view that was missing.
            id = R.id.confirmButton;
            ImageView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.guide_click;
            // Typed only as View, so any view class carrying this id satisfies the lookup. The
            // same holds for guideMask below.
            View guideClick = rootView.findViewById(id);
            if (guideClick == null) {
                break missingId;
            }

            id = R.id.guide_image;
            ImageView guideImage = rootView.findViewById(id);
            if (guideImage == null) {
                break missingId;
            }

            id = R.id.guide_layout;
            // Group is a ConstraintLayout helper that is itself a View, so it is found by id like
            // the other children.
            Group guideLayout = rootView.findViewById(id);
            if (guideLayout == null) {
                break missingId;
            }

            id = R.id.guide_mask;
            View guideMask = rootView.findViewById(id);
            if (guideMask == null) {
                break missingId;
            }

            id = R.id.guide_text;
            TextView guideText = rootView.findViewById(id);
            if (guideText == null) {
                break missingId;
            }

            id = R.id.panelView;
            ConstraintLayout panelView = rootView.findViewById(id);
            if (panelView == null) {
                break missingId;
            }

            id = R.id.pipSeekTips;
            TextView pipSeekTips = rootView.findViewById(id);
            if (pipSeekTips == null) {
                break missingId;
            }

            id = R.id.sliderView;
            ElementClipSliderView sliderView = rootView.findViewById(id);
            if (sliderView == null) {
                break missingId;
            }

            id = R.id.timeSeek;
            ElementTimeSeekView timeSeek = rootView.findViewById(id);
            if (timeSeek == null) {
                break missingId;
            }

            // Reached only after every lookup returned non-null. The cast requires the layout root
            // to be a ConstraintLayout.
            return new FragmentElementClipBinding((ConstraintLayout) rootView, confirmButton, guideClick, guideImage,
                    guideLayout, guideMask, guideText, panelView, pipSeekTips, sliderView, timeSeek);
        }
        // Maps the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
