/*
 * Binds the border menu layout's views to typed fields, so callers reach them without doing their
 * own lookups. Either inflate overload inflates the layout and passes its root to bind. bind
 * fetches the frame container and the text view by id and builds the binding only when both exist.
 * A caller that already holds an inflated view can call bind directly. The fields are final and
 * are set once in the private constructor.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditBorderMenuBinding implements ViewBinding {
    @NonNull
    public final FrameLayout flPhotoEditBorderPropertyMenuContainer;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView tvImageMarkRemoveBorder;

    private FragmentPhotoEditBorderMenuBinding(@NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.flPhotoEditBorderPropertyMenuContainer = frameLayout;
        this.tvImageMarkRemoveBorder = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPhotoEditBorderMenuBinding bind(@NonNull View view) {
        // missingId always holds the id of the lookup in progress, so a null result lets the
        // exception below name exactly that view. For example, if the frame is found but the text
        // view is not, the error reports the text view's id.
        int missingId = R.id.fl_photo_edit_border_property_menu_container;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(missingId);
        if (frameLayout != null) {
            missingId = R.id.tv_image_mark_remove_border;
            TextView textView = (TextView) view.findViewById(missingId);
            if (textView != null) {
                // The root is cast to ConstraintLayout only here, after both lookups succeed. A
                // root of another type fails with ClassCastException instead of the missing-view
                // exception.
                return new FragmentPhotoEditBorderMenuBinding((ConstraintLayout) view, frameLayout, textView);
            }
        }
        // Reached only after a failed lookup. getResourceName turns the numeric id into its full
        // package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentPhotoEditBorderMenuBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentPhotoEditBorderMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params. Attaching is done by
        // addView, so bind always gets the inflated root rather than the parent. attachToParent true requires a
        // non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.fragment_photo_edit_border_menu, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
