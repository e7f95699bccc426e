/*
 * Wraps the image mark edit layout, whose root is itself the GDImageEditView, so binding needs no
 * child lookups. inflate produces the root detached, and bind casts it and stores the same view in
 * both the private root and the public field.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.GDImageEditView;

public final class FragmentPhotoEditImageMarkEditBinding implements ViewBinding {
    @NonNull
    public final GDImageEditView ievImageMarkEdit;
    @NonNull
    private final GDImageEditView rootView;

    private FragmentPhotoEditImageMarkEditBinding(@NonNull GDImageEditView gDImageEditView, @NonNull GDImageEditView gDImageEditView2) {
        this.rootView = gDImageEditView;
        this.ievImageMarkEdit = gDImageEditView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public GDImageEditView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPhotoEditImageMarkEditBinding bind(@NonNull View view) {
        // Only a null view is rejected here, with a NullPointerException carrying "rootView". A
        // non-null view of another type fails at the cast with ClassCastException.
        if (view != null) {
            GDImageEditView gDImageEditView = (GDImageEditView) view;
            return new FragmentPhotoEditImageMarkEditBinding(gDImageEditView, gDImageEditView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static FragmentPhotoEditImageMarkEditBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentPhotoEditImageMarkEditBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToRoot false, the returned view is the layout root itself. attachToParent
        // true then adds it through addView and needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.fragment_photo_edit_image_mark_edit, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
