/*
 * Binds the item_audio_voxtype layout and exposes its RelativeLayout root and the views with ids
 * giv_inflexion and tv_name. inflate builds the hierarchy and hands it to bind. bind finds each
 * view by id, in that order, and throws an exception naming the first absent one. Otherwise it
 * returns a binding whose fields are all non-null.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemAudioVoxtypeBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Found under R.id.giv_inflexion and declared as a plain ImageView, so any ImageView subclass
     * in the layout passes the cast in bind.
     */
    @NonNull
    public final ImageView givInflexion;

    @NonNull
    public final TextView tvName;

    private ItemAudioVoxtypeBinding(@NonNull RelativeLayout rootView,
        @NonNull ImageView givInflexion, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.givInflexion = givInflexion;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAudioVoxtypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAudioVoxtypeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return the layout root, which bind expects; attaching is done
        // by hand below and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_audio_voxtype, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAudioVoxtypeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // id is reassigned before each lookup, so the throw below reports the id that failed.
            // For example, it reports R.id.tv_name when only the text view is absent.
            id = R.id.giv_inflexion;
            ImageView givInflexion = rootView.findViewById(id);
            if (givInflexion == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            // Reached only after both lookups succeed; casting the root throws ClassCastException
            // if the layout root is not a RelativeLayout.
            return new ItemAudioVoxtypeBinding((RelativeLayout) rootView, givInflexion, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
