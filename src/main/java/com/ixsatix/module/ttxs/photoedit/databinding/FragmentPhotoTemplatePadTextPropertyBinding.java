/*
 * Binds the pad text property layout, a LinearLayout root with one required tab bar child. inflate
 * creates the root detached and hands it to bind. bind reuses the root as the panel field and
 * looks up only the tab bar. When the tab bar is absent, bind throws a NullPointerException
 * carrying its resource name.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.tab.MarkPadTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoTemplatePadTextPropertyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout llPhotoEditTextPropertyPanel;
    @NonNull
    public final MarkPadTabLayout rlImageMarkPropertyBottomBar;
    @NonNull
    private final LinearLayout rootView;

    private FragmentPhotoTemplatePadTextPropertyBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull MarkPadTabLayout markPadTabLayout) {
        this.rootView = linearLayout;
        this.llPhotoEditTextPropertyPanel = linearLayout2;
        this.rlImageMarkPropertyBottomBar = markPadTabLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPhotoTemplatePadTextPropertyBinding bind(@NonNull View view) {
        // A root that is not a LinearLayout fails here with ClassCastException, before the tab bar
        // lookup.
        LinearLayout linearLayout = (LinearLayout) view;
        // There is only one lookup, so missingId never changes and the error path always names
        // this tab bar id.
        int missingId = R.id.rl_image_mark_property_bottom_bar;
        MarkPadTabLayout markPadTabLayout = (MarkPadTabLayout) view.findViewById(missingId);
        if (markPadTabLayout != null) {
            return new FragmentPhotoTemplatePadTextPropertyBinding((LinearLayout) view, linearLayout, markPadTabLayout);
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentPhotoTemplatePadTextPropertyBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes no parent and no attach, so the root carries no parent layout params.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentPhotoTemplatePadTextPropertyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true attaches via addView and requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.fragment_photo_template_pad_text_property, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
