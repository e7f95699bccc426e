/*
 * Binds the dialog_edit_bottom_menu layout. inflate creates the tree and passes it to bind, which
 * finds the tvCancle, tvCopy and tvDelete TextViews under a LinearLayout root and stores them in
 * final fields. A missing id stops binding with a NullPointerException naming that id, so a
 * returned binding always holds all three views.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class DialogEditBottomMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCancle;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvDelete;

    /**
     * Private, so instances only come from bind after all three lookups succeed.
     */
    private DialogEditBottomMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancle,
            @NonNull TextView tvCopy, @NonNull TextView tvDelete) {
        this.rootView = rootView;
        this.tvCancle = tvCancle;
        this.tvCopy = tvCopy;
        this.tvDelete = tvDelete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEditBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEditBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. attachToRoot is false, so the inflater returns
        // the inflated root itself; when asked, addView below attaches it, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_edit_bottom_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEditBottomMenuBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order tvCancle, tvCopy, tvDelete, and the first null jumps past the
        // return. id then still holds the failed id, for example R.id.tvCopy when only tvCancle
        // was found.
        missingId: {
            id = R.id.tvCancle;
            TextView tvCancle = rootView.findViewById(id);
            if (tvCancle == null) {
                break missingId;
            }

            id = R.id.tvCopy;
            TextView tvCopy = rootView.findViewById(id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tvDelete;
            TextView tvDelete = rootView.findViewById(id);
            if (tvDelete == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout with another root type throws
            // ClassCastException here, after all lookups pass.
            return new DialogEditBottomMenuBinding((LinearLayout) rootView, tvCancle, tvCopy,
                    tvDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
