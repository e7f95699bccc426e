package com.ixsatix.foundations.sdk.core;

import android.content.Context;

import java.io.File;

/**
 * Named folders of the app: &lt;external files dir, else files dir&gt;/&lt;name&gt;, created on demand.
 */
public final class AppDirs {

    private AppDirs() {
    }

    public static String getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
