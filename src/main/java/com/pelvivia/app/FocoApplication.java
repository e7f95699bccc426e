/*
 * Application entry point that prepares process-wide state in a strict order. attachBaseContext
 * installs the backend coordinate and the locale-wrapped context before the base class attaches.
 * onCreate hands a fixed JSON list of startup components to InitManager, initialises auth, runs
 * the base onCreate, starts an optional memory monitor by reflection, and only then lets
 * InitManager finish. A configuration change finishes every activity except the one named
 * MainActivity before the base class and language utilities react. Reordering these calls changes
 * what each step can see at the moment it runs.
 */
package com.pelvivia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ixsatix.focoplatform.ext.AuthSDK;
import com.ixsatix.focoplatform.language.GDBaseLanguageUtils;
import com.ixsatix.focoplatform.managers.ActivityStackManagerKt;
import com.ixsatix.focoplatform.interceptor.AcceptLanguageInterceptor;
import com.ixsatix.focoplatform.startup.RecognizeResult;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.base.BackendCoordinate;
import com.ixsatix.foundations.sdk.http.CustomInterceptor;
import com.ixsatix.init.annotation.AppInit;
import com.ixsatix.init.engine.InitManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ListIterator;

import okhttp3.OkHttpClient;

@AppInit
public class FocoApplication extends IxsatixApplication
    implements ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
  /**
   * App-scoped view models (home and app-template data) live here, so data loaded by the launcher
   * is still there when the main screen shows.
   */
  private final ViewModelStore viewModelStore = new ViewModelStore();

  @NonNull
  @Override
  public ViewModelStore getViewModelStore() {
    return viewModelStore;
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelProvider.AndroidViewModelFactory.getInstance(this);
  }

  @Override
  protected void attachBaseContext(Context base) {
    // RecognizeResult receives both this and the raw base context first, before any field is set
    // or the context is wrapped.
    RecognizeResult.attachBaseContext(this, base);
    // Assigns the inherited backendCoordinate field before super.attachBaseContext runs, so it is
    // already set when the base class attaches.
    initBackendCoordinate();
    GDBaseLanguageUtils.initLocale(base);
    // The base class receives the context returned by GDBaseLanguageUtils.attachBaseContext, not
    // base itself, and initLocale has already run on base at this point.
    super.attachBaseContext(GDBaseLanguageUtils.attachBaseContext(base));
  }

  public int getAppIcon() {
    return R.mipmap.ic_launcher;
  }

  @Override
  public CustomInterceptor getCustomClientInterceptor() {
    // Each call returns a new factory. The factory changes the builder it is given and returns
    // that same instance.
    return new CustomInterceptor() {
      @Override
      public OkHttpClient.Builder customize(OkHttpClient.Builder builder) {
        // Adds a new AcceptLanguageInterceptor. A new interceptor is created each time customize
        // is called.
        builder.addInterceptor(new AcceptLanguageInterceptor());
        return builder;
      }
    };
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Finish every activity except the main one so they are recreated with the new configuration
    ListIterator iterator = new ArrayList<>(ActivityStackManagerKt.getActivityStack()).listIterator();
    // The loop walks a copy of the activity stack, so it does not depend on whether finish()
    // changes the shared stack while iterating.
    while (iterator.hasNext()) {
      Activity activity = (Activity) iterator.next();
      // The match is on the simple class name only. Any activity class called MainActivity is
      // kept, whatever package it is in, and every other activity is finished.
      if (!activity.getClass().getSimpleName().equals("MainActivity")) {
        iterator.remove();
        activity.finish();
      }
    }
    // The base class and the language utilities run only after the other activities have been told
    // to finish. newConfig.locale supplies the locale passed on.
    super.onConfigurationChanged(newConfig);
    GDBaseLanguageUtils.onConfigurationChanged(this, newConfig.locale);
  }

  private void initBackendCoordinate() {
    // An anonymous implementation with fixed strings. Only getEnvId varies, choosing its value by
    // whether EnvironmentManager reports a dev environment.
    backendCoordinate = new BackendCoordinate() {

      @Override
      public String getEnvId() {
        return EnvironmentManager.getInstance().isDevEnvironment() ? "30" : "34";
      }

      @Override
      public String getAppIdentifier() {
        return "example_android_app";
      }

      @Override
      public String getPlatformId() {
        return "2";
      }

      @Override
      public String getClientType() {
        return "2";
      }

      @Override
      public String getAppType() {
        return "4";
      }

      @Override
      public String getProduceEnvId() {
        // Always returns the same value as the non-dev branch of getEnvId, whatever the current
        // environment.
        return "34";
      }

    };
  }

  @Override
  public void onCreate() {
    // A JSON array of startup components. Each entry gives a class path, a delay, background,
    // inChildProcess and onlyInDebug flags, a priority and an initTiming. The timings used are
    // beforeAppCreate, onAppCreate, onAgreeProtocolState and onSplashCreate. The only non-zero
    // delay is 2000, and the priorities range from 0 up to 1000.
    final String content="[{\"path\":\"com.ixsatix.video.clip.launch.VideoEditLaunchAfterAgree\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAgreeProtocolState\"},{\"path\":\"com.ixsatix.video.sdk.launch.VideoSdkLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.focoplatform.managers.launch.FocoLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"beforeAppCreate\"},{\"path\":\"com.ixsatix.video.clip.launch.VideoEditLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.module.ttxs.photoslicer.PhotoSlicerLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.flutter.launch.FlutterBridgeLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":1000,\"initTiming\":\"beforeAppCreate\"},{\"path\":\"com.ixsatix.video.clip.launch.VideoApmLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.cache.launch.GDCacheLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"beforeAppCreate\"},{\"path\":\"com.ixsatix.module.ttxs.webview.launch.WebLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.android.apm.launch.IxsatixApmLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.foco.account.launch.GDLoginLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.module.ttxs.imageedit.launch.PhotoEditLaunchAfterAgree\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAgreeProtocolState\"},{\"path\":\"com.ixsatix.sidecar.GDSidecarAppLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":1,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.android.sls.launch.IxsatixSlsLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.module.ttxs.collage.launch.CollageEditorLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.module.ttxs.imageedit.launch.PhotoEditLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.evrinia.daydaytobusiness.launch.DBLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.evrinia.xsbapp.wifi.WifiInit\",\"delay\":2000,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onSplashCreate\"},{\"path\":\"com.ixsatix.module.ttxs.video.template.launch.VideoTemplateLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAppCreate\"},{\"path\":\"com.ixsatix.sidecar.GDSidecarLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":998,\"initTiming\":\"beforeAppCreate\"},{\"path\":\"com.ixsatix.analytics.android.sdk.launch.GDDataLoaderLaunch\",\"delay\":0,\"background\":true,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAgreeProtocolState\"},{\"path\":\"com.ixsatix.foundations.framework.launch.FrameworkBaseLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"beforeAppCreate\"},{\"path\":\"com.pelvivia.pelvivia.app.launch.AppLaunchBeforeAppCreate\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"beforeAppCreate\"},{\"path\":\"com.ixsatix.module.ttxs.photo.templateedit.launch.PhotoTemplateLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onAgreeProtocolState\"},{\"path\":\"com.ixsatix.damfs.DAMFSLaunch\",\"delay\":0,\"background\":false,\"inChildProcess\":true,\"onlyInDebug\":false,\"priority\":0,\"initTiming\":\"onSplashCreate\"}]";
// Runs before super.onCreate, so this stage sees neither the auth setup nor the base class
// initialisation.
InitManager.insertOnCreateBefore(content, this);

    AuthSDK.init(this, "https://www.example-app.example/download/");
    // The base onCreate runs after InitManager's first stage and AuthSDK.init, and before the
    // memory monitor and InitManager's second stage.
    super.onCreate();
    initOOMMonitorLaunch();
    // The second InitManager stage takes no component list. It relies on the content passed to the
    // first call, so it must come after insertOnCreateBefore.
    InitManager.insertOnCreateAfter(this);

    // This is the last step of onCreate, after both InitManager stages have run.
    RecognizeResult.init(this);
  }

  /**
   * Starts the memory monitor only if its class can be loaded. Any failure leaves startup running
   * normally.
   */
  private void initOOMMonitorLaunch() {
    try {
      Class clazz = Class.forName("com.ixsatix.oommonitor.OOMMonitorLaunch");
      Method initMethod = clazz.getDeclaredMethod("init", Application.class);
      // Creates the instance with the class's no-argument constructor and calls its
      // init(Application) with this application.
      initMethod.invoke(clazz.newInstance(), this);
    } catch (Throwable ignored) {
      // Every Throwable is caught, including a missing class or method and errors thrown inside
      // init. The stack trace is printed only outside the release environment; otherwise the
      // failure is silent.
      if (!EnvironmentManager.getInstance().isReleaseEnvironment()) {
        ignored.printStackTrace();
      }
    }
  }
}
