/*
 * The Builder collects a context and four texts, each resolved from a string resource as soon as
 * its setter is called; build() copies them into the dialog. show() creates a new AlertDialog on
 * every call. Unset button texts fall back to the platform OK and Cancel strings, while title and
 * rationale may stay null.
 */
package com.ixsatix.foundations.framework.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * A dialog that tells why a permission that was denied for good is needed and opens the app's
 * system settings page when the positive button is pressed.
 */
public class AppSettingsDialog {

    private final Context context;
    private final String title;
    private final String rationale;
    private final String positive;
    private final String negative;

    private AppSettingsDialog(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.rationale = builder.rationale;
        this.positive = builder.positive;
        this.negative = builder.negative;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positive != null ? positive : context.getString(android.R.string.ok), (d, w) -> {
                    // The package URI points at this app's own details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK. Both builder constructors supply an activity, so
                    // this branch only matters for other contexts.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                })
                .setNegativeButton(negative != null ? negative : context.getString(android.R.string.cancel), null)
                .show();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String rationale;
        private String positive;
        private String negative;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public Builder(Fragment fragment) {
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // the builder must be created while it is.
            this.context = fragment.requireActivity();
        }

        /**
         * Resolving at once means an invalid id throws Resources.NotFoundException here rather
         * than in show().
         */
        public Builder setTitle(int resId) {
            this.title = context.getString(resId);
            return this;
        }

        public Builder setRationale(int resId) {
            this.rationale = context.getString(resId);
            return this;
        }

        public Builder setPositiveButton(int resId) {
            this.positive = context.getString(resId);
            return this;
        }

        public Builder setNegativeButton(int resId) {
            this.negative = context.getString(resId);
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
