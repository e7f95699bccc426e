/*
 * Holds one application-wide Context in a static field, set once by init and read through
 * getContext, which returns null until then.
 */
package com.ixsatix.foundations.sdk.base;

import android.content.Context;

public final class AppContext {

    private static Context appContext;

    static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return appContext;
    }

    public void init(Context context) {
        // A second init call throws, even with the same context.
        if (appContext != null) {
            throw new RuntimeException("SDK已经初始化过了！请不要重复初始化！");
        }
        appContext = context;
    }

    /** Keeps the context from the application's attachBaseContext, before onCreate. */
    public void attachContext(Context context) {
        appContext = context;
    }

    public void init(Context context, AppCoordinate appCoordinate) {

    }

}
