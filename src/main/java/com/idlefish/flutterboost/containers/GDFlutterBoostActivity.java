/*
 * A Flutter container activity that shares one cached engine, "flutter_boost_default_engine", with
 * other containers. onCreate finds the FlutterView in the decor and detaches it, so the engine is
 * bound only while a container is on top. onResume makes the previous top container detach, then
 * performAttach builds a PlatformPlugin and attaches the activity control surface and the view;
 * performDetach undoes this in reverse order. platformPlugin being non-null marks the attached
 * state. Lifecycle events go to the FlutterBoost plugin. Launch data is read from intent extras
 * written by CachedEngineIntentBuilder.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.GDFlutterActivity;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformPlugin;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GDFlutterBoostActivity extends GDFlutterActivity implements FlutterViewContainer, ExclusiveAppComponent<Activity> {
    private static final String TAG = "GDFlutterBoostActivity";
    private static final boolean DEBUG = false;

    private FlutterView flutterView;
    private PlatformPlugin platformPlugin;
    /**
     * Fallback id, fixed for this instance, used when the intent has no unique_id extra.
     */
    private final String who = UUID.randomUUID().toString();

    private void performAttach() {
        // A null plugin means not attached, so repeated resumes never attach twice.
        if (platformPlugin == null) {
            platformPlugin = new PlatformPlugin(this.getActivity(), getFlutterEngine().getPlatformChannel());
            getFlutterEngine().getActivityControlSurface().attachToActivity(this, getLifecycle());
            flutterView.attachToFlutterEngine(getFlutterEngine());
        }
    }

    private void performDetach() {
        // Teardown runs in the reverse order of performAttach: view, then control surface, then
        // plugin.
        if (platformPlugin != null) {
            // Detach rendering pipeline.
            flutterView.detachFromFlutterEngine();

            // Release Activity context.
            getFlutterEngine().getActivityControlSurface().detachFromActivity();

            // Destroy PlatformPlugin
            platformPlugin.destroy();
            platformPlugin = null;
        }
    }

    @Override
    public void detachFromEngineIfNeeded() {
        performDetach();
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        // Hook for onActivityResult({resultKey : "ActivityResult", resultValue : Object}})
        if (result != null) {
            Intent intent = new Intent();
            // The result map is copied into a HashMap under the key "ActivityResult". With a null
            // result no result is set, but the activity still finishes.
            intent.putExtra("ActivityResult", new HashMap(result));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public RenderMode getRenderMode() {
        return RenderMode.texture;
    }

    @Override
    public String getUniqueId() {
        // Intents built by CachedEngineIntentBuilder always carry unique_id, so the random
        // fallback applies only to other launch paths.
        return getIntent().hasExtra("unique_id") ? getIntent().getStringExtra("unique_id") : who;
    }

    @Override
    public String getUrl() {
        if (getIntent().hasExtra("url")) {
            return getIntent().getStringExtra("url");
        }
        // Throws only when the extra key is absent. The builder always puts "url", so an unset url
        // comes back as null instead.
        throw new RuntimeException("Oops! The activity url are *MISSED*! You should override the |getUrl|, or set url via CachedEngineIntentBuilder.");
    }

    @Override
    public Map<String, Object> getUrlParams() {
        // Unchecked cast; returns null when the extra is absent or was put as null.
        return (Map<String, Object>) getIntent().getSerializableExtra("url_param");
    }

    @Override
    public boolean isOpaque() {
        return ActivityStateHelper.isOpaque(this);
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the FlutterBoost plugin instead of the default finish.
        FlutterBoost.instance().getPlugin().onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = FlutterBoostUtils.findFlutterView(getWindow().getDecorView());

        // Unbinds the view right away; it is attached to the shared engine only in performAttach
        // during onResume.
        flutterView.detachFromFlutterEngine();

        FlutterBoost.instance().getPlugin().onContainerCreated(this);
    }

    @Override
    protected void onDestroy() {
        // The engine is captured before detach and super.onDestroy because it is still used after
        // both.
        FlutterEngine flutterEngine = getFlutterEngine();
        detachFromEngineIfNeeded();
        super.onDestroy();
        flutterEngine.getLifecycleChannel().appIsResumed();
        FlutterBoost.instance().getPlugin().onContainerDestroyed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On Android Q, when the app is in the background and this is not the top container, pause
        // reporting is skipped entirely.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q &&
                FlutterBoost.instance().isAppInBackground() &&
                !FlutterContainerManager.instance().isTopContainer(this.getUniqueId())) {
            return;
        }
        FlutterBoost.instance().getPlugin().onContainerDisappeared(this);
        // Reports resumed, not paused, as onResume and onStop also do, so this container never
        // sends a paused state on the shared engine's lifecycle channel.
        getFlutterEngine().getLifecycleChannel().appIsResumed();
        setIsFlutterUiDisplayed(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q &&
                FlutterBoost.instance().isAppInBackground() &&
                !FlutterContainerManager.instance().isTopContainer(this.getUniqueId())) {
            return;
        }

        // Take the engine over from the previous top container.
        FlutterViewContainer topContainer = FlutterContainerManager.instance().getTopContainer();
        // Takes the engine over from the previous top container before attaching here.
        if (topContainer != null && topContainer != this) {
            topContainer.detachFromEngineIfNeeded();
        }

        performAttach();
        FlutterBoost.instance().getPlugin().onContainerAppeared(this);
        getFlutterEngine().getLifecycleChannel().appIsResumed();
    }

    /**
     * Sets FlutterRenderer's private isDisplayingFlutterUi field to false through reflection. If
     * the field is missing or inaccessible, the error is logged and otherwise ignored.
     */
    private void setIsFlutterUiDisplayed(boolean displayed) {
        try {
            FlutterEngine flutterEngine = getFlutterEngine();
            FlutterRenderer renderer = flutterEngine.getRenderer();
            Field field = FlutterRenderer.class.getDeclaredField("isDisplayingFlutterUi"); // Unsafe API
            field.setAccessible(true);
            field.setBoolean(renderer, false);
        } catch (Exception e) {
            Log.e(TAG, "You *should* keep fields in io.flutter.embedding.engine.renderer.FlutterRenderer.");
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getFlutterEngine().getLifecycleChannel().appIsResumed();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public boolean shouldRestoreAndSaveState() {
        // Defaults to true when the extra is absent.
        return getIntent().hasExtra("enable_state_restoration") ?
                getIntent().getBooleanExtra("enable_state_restoration", false) : true;
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends GDFlutterBoostActivity> activityClass;

        private boolean destroyEngineWithActivity = false;
        private String backgroundMode = "background_mode";

        private String uniqueId;
        private String url;
        private HashMap<String, Object> params;

        public CachedEngineIntentBuilder(Class<? extends GDFlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public GDFlutterBoostActivity.CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode.name();
            return this;
        }

        /**
         * When no uniqueId was set, one is derived from the url by
         * FlutterBoostUtils.createUniqueId.
         */
        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra("cached_engine_id", "flutter_boost_default_engine")
                    .putExtra("destroy_engine_with_activity", destroyEngineWithActivity)
                    .putExtra("background_mode", backgroundMode)
                    .putExtra("url", url)
                    .putExtra("url_param", params)
                    .putExtra("unique_id", uniqueId == null ? FlutterBoostUtils.createUniqueId(this.url) : uniqueId);
        }

        public GDFlutterBoostActivity.CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public GDFlutterBoostActivity.CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public GDFlutterBoostActivity.CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GDFlutterBoostActivity.CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            // A HashMap argument is kept as given; any other map is copied into one. A null map
            // throws from the HashMap copy constructor.
            this.params = params instanceof HashMap ? (HashMap<String, Object>) params : new HashMap<>(params);
            return this;
        }
    }

    @Override
    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        // Supplies no plugin to the base activity; this class creates its own in performAttach.
        return null;
    }

    @Override
    public boolean isPausing() {
        return ActivityStateHelper.isPausing(this);
    }

    @NonNull
    @Override
    public Activity getAppComponent() {
        return this;
    }

    /**
     * The shared engine outlives this activity.
     */
    @Override
    public boolean shouldDestroyEngineWithHost() {
        return false;
    }

    /**
     * Automatic attachment is turned off; attaching is done by performAttach and detaching by
     * performDetach.
     */
    @Override
    public boolean shouldAttachEngineToActivity() {
        return false;
    }

    /**
     * Left empty; detaching goes through detachFromEngineIfNeeded instead.
     */
    @Override
    public void detachFromFlutterEngine() {
    }

    @Override
    public String getCachedEngineId() {
        // Must match the engine id that CachedEngineIntentBuilder writes into the intent.
        return "flutter_boost_default_engine";
    }

    @Override
    public Activity getContextActivity() {
        return this;
    }


}
