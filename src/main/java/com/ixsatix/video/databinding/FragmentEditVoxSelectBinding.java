/*
 * Binds fragment_edit_vox_select, a LinearLayout root holding a confirm button, a label, a panel
 * and a RecyclerView. The inflate overloads produce the view tree and pass it to bind. bind
 * searches the tree for each child by id and builds the object only if all four exist. Otherwise
 * it throws with the missing id's resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentEditVoxSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView confirmButton;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final ConstraintLayout panelView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentEditVoxSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView confirmButton,
            @NonNull TextView labelView, @NonNull ConstraintLayout panelView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.labelView = labelView;
        this.panelView = panelView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditVoxSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditVoxSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Never attaches during inflation. When attachToParent is true, the root is added
        // afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_edit_vox_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditVoxSelectBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the id of the first missing one is reported.
        int id;
        missingId: {
            // Lookups run in the order confirmButton, labelView, panelView, recyclerView. The
            // first null ends the search, so later views go unchecked and only one missing id is
            // ever reported.
            id = R.id.confirmButton;
            ImageView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.labelView;
            TextView labelView = rootView.findViewById(id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.panelView;
            ConstraintLayout panelView = rootView.findViewById(id);
            if (panelView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a LinearLayout, matching the type getRoot
            // returns.
            return new FragmentEditVoxSelectBinding((LinearLayout) rootView, confirmButton, labelView, panelView,
                    recyclerView);
        }
        // id still holds the id of the failed lookup, because each break follows immediately after
        // that id's assignment and lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
