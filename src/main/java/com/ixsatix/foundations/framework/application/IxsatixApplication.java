/*
 * Abstract application base that makes the base context globally reachable and initializes
 * EnvironmentManager in attachBaseContext, ahead of onCreate. In onCreate, and only in the main
 * process, it initializes AppContext with backendCoordinate and runs AppInitializer, passing
 * itself as the interceptor provider. Because backendCoordinate is read in onCreate, a subclass
 * must assign it before calling super.onCreate().
 */
package com.ixsatix.foundations.framework.application;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.base.AppCoordinate;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.http.CustomInterceptor;

public abstract class IxsatixApplication extends MultiDexApplication implements ClientInterceptorProvider {

    protected AppCoordinate backendCoordinate;

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public static IxsatixApplication getApplication() {
        // Assumes the manifest's application class extends IxsatixApplication; otherwise the cast
        // throws.
        return (IxsatixApplication) getContext().getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Attached before EnvironmentManager.init, so the global context is already set when the
        // environment loads; AppInitializer later reads its log config.
        AppContext.getInstance().attachContext(base);
        EnvironmentManager.getInstance().init();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // only initialize in the main process
        if (!getPackageName().equals(AppUtils.getCurrentProcessName(this))) {
            return;
        }
        AppContext.getInstance().init(getContext(), backendCoordinate);
        AppInitializer.create(this)
                .init(this, backendCoordinate);
    }

    @Override
    public CustomInterceptor getCustomClientInterceptor() {
        return null;
    }

    public AppCoordinate getBackendCoordinate() {
        return backendCoordinate;
    }
}
