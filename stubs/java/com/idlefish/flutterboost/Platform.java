/* Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): the app's settings and native routing for FlutterBoost. */
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.IContainerRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;

public abstract class Platform {

    public FlutterBoost.BoostLifecycleListener lifecycleListener;

    public abstract Application getApplication();

    public abstract boolean isDebug();

    public abstract void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
                                       Map<String, Object> exts);

    /** Closes the page's container with the result. */
    public void closeContainer(IContainerRecord record, Map<String, Object> result, Map<String, Object> exts) {
        if (record != null && record.getContainer() != null) {
            record.getContainer().finishContainer(result);
        }
    }

    public FlutterView.RenderMode renderMode() {
        return FlutterView.RenderMode.texture;
    }

    public String initialRoute() {
        return "/";
    }

    public String dartEntrypoint() {
        return "main";
    }

    public List<String> shellArgs() {
        return new ArrayList<>();
    }

    public int whenEngineStart() {
        return FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED;
    }
}
