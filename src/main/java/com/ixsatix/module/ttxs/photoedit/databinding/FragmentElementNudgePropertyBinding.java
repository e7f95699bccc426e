/*
 * Binds the fragment_element_nudge_property layout. inflate builds the view tree and passes its
 * root to bind. bind looks up two required children by id and wraps them, with the root, in a
 * holder whose fields never change. If a lookup fails, bind throws a NullPointerException that
 * names the first id it could not find.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.view.property.TitlePropertyLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentElementNudgePropertyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is not a child lookup: bind fills it by casting rootView, so it is the same object that
     * getRoot() returns.
     */
    @NonNull
    public final LinearLayout llPhotoEditElementNudgePropertyRoot;

    @NonNull
    public final ImageMarkFunctionBarView vPhotoEditElementNudgePropertyBottomBar;

    @NonNull
    public final TitlePropertyLayout vPhotoEditElementNudgePropertyLayout;

    private FragmentElementNudgePropertyBinding(@NonNull LinearLayout rootView,
                                                @NonNull LinearLayout llPhotoEditElementNudgePropertyRoot,
                                                @NonNull ImageMarkFunctionBarView vPhotoEditElementNudgePropertyBottomBar,
                                                @NonNull TitlePropertyLayout vPhotoEditElementNudgePropertyLayout) {
        this.rootView = rootView;
        this.llPhotoEditElementNudgePropertyRoot = llPhotoEditElementNudgePropertyRoot;
        this.vPhotoEditElementNudgePropertyBottomBar = vPhotoEditElementNudgePropertyBottomBar;
        this.vPhotoEditElementNudgePropertyLayout = vPhotoEditElementNudgePropertyLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentElementNudgePropertyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attachToRoot false, so the root still gets layout
     * params built for that parent. The root is then added by hand only when asked. Passing
     * attachToParent true with a null parent makes parent.addView throw.
     */
    @NonNull
    public static FragmentElementNudgePropertyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_element_nudge_property, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentElementNudgePropertyBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the id just
        // searched, so the code after the block knows which view was missing.
        missingId:
        {
            // The cast is unchecked: a root that isn't a LinearLayout throws ClassCastException
            // here, before any lookup.
            LinearLayout llPhotoEditElementNudgePropertyRoot = (LinearLayout) rootView;
            id = R.id.v_photo_edit_element_nudge_property_bottom_bar;
            ImageMarkFunctionBarView vPhotoEditElementNudgePropertyBottomBar = rootView.findViewById(id);
            if (vPhotoEditElementNudgePropertyBottomBar == null) {
                break missingId;
            }
            id = R.id.v_photo_edit_element_nudge_property_layout;
            TitlePropertyLayout vPhotoEditElementNudgePropertyLayout = rootView.findViewById(id);
            if (vPhotoEditElementNudgePropertyLayout == null) {
                break missingId;
            }
            return new FragmentElementNudgePropertyBinding((LinearLayout) rootView,
                    llPhotoEditElementNudgePropertyRoot, vPhotoEditElementNudgePropertyBottomBar,
                    vPhotoEditElementNudgePropertyLayout);
        }
        // getResourceName turns the int id into its package:type/entry name. For example, if the
        // bottom bar exists but the property layout doesn't, id is
        // R.id.v_photo_edit_element_nudge_property_layout, and the message ends with
        // v_photo_edit_element_nudge_property_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
