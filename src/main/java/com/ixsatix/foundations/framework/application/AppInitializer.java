/*
 * Runs the app's one-time setup. Logging is configured first, so later steps log with the
 * environment's settings; then the protocol manager is initialized. Header, logging and any custom
 * interceptors are added to the shared HttpClient before build() is called, and base
 * initialization and lifecycle callbacks follow. The custom interceptor comes from the provider
 * passed to create, which IxsatixApplication supplies as itself.
 */
package com.ixsatix.foundations.framework.application;

import android.content.Context;

import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.framework.http.interceptor.HeaderInterceptor;
import com.ixsatix.foundations.framework.http.interceptor.LoggingInterceptor;
import com.ixsatix.foundations.framework.http.protocol.ProtocolManager;
import com.ixsatix.foundations.sdk.base.AppCoordinate;
import com.ixsatix.foundations.sdk.base.BaseAppInitializer;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.log.Logger;

public class AppInitializer {

    private ClientInterceptorProvider interceptorProvider;

    /**
     * Private so that create is the only entry point; the provider may be null.
     */
    private AppInitializer(ClientInterceptorProvider provider) {
        this.interceptorProvider = provider;
    }

    public static AppInitializer create(ClientInterceptorProvider provider) {
        return new AppInitializer(provider);
    }

    public void init(Context appContext, AppCoordinate appCoordinate) {
        Logger.configure(EnvironmentManager.getInstance().getLogConfig());
        ProtocolManager.getInstance().init(appContext, appCoordinate);
        HttpClient.getInstance().addInterceptor(new HeaderInterceptor());
        HttpClient.getInstance().addInterceptor(new LoggingInterceptor());
        // A null provider simply skips the custom interceptor.
        if (interceptorProvider != null) {
            HttpClient.getInstance().addInterceptor(interceptorProvider.getCustomClientInterceptor());
        }

        HttpClient.getInstance().build();
        // getApplication casts the stored context, so AppContext must already hold this
        // application's context, which attachBaseContext ensures.
        BaseAppInitializer.init(IxsatixApplication.getApplication());
        // init should run once, because each call registers AppStateLifeActionManager again.
        IxsatixApplication.getApplication().registerActivityLifecycleCallbacks(AppStateLifeActionManager.INSTANCE);
    }
}
