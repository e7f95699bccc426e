/* Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): builds a container's FlutterView on the shared engine and lets go of it. */
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.view.View;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivityAndFragmentDelegate {

    private FlutterView flutterView;

    public View onCreateView(Context context) {
        flutterView = new FlutterView(context);
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        if (engine != null) {
            flutterView.attachToFlutterEngine(engine);
        }
        return flutterView;
    }

    public void onDetach() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
    }

    public void release() {
        onDetach();
        flutterView = null;
    }
}
