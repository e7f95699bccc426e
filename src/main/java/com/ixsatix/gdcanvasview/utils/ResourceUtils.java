package com.ixsatix.gdcanvasview.utils;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Application context the native canvas engine reads its assets through.
 */
public class ResourceUtils {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static AssetManager getAssets() {
        return context != null ? context.getAssets() : null;
    }
}
