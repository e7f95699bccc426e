/*
 * Serves Flutter routing calls: it records which route strings belong to Flutter, opens routes
 * through Router.open, and closes pages through GDFlutterActivity's stack. registerRoutes fills
 * the route table, and isFlutterPath and getFlutterPath read it. None of these handlers replies
 * through result.
 */
package com.ixsatix.flutter.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixsatix.flutter.container.GDFlutterActivity;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foundations.sdk.log.Logger;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouterPlugin {

    private static final String TAG = "RouterHandler";

    // 路由表
    private final HashMap<String, String> mFlutterRouterPath = new HashMap<>();

    public boolean isFlutterPath(String path) {
        // Matches against the full registered route strings, which are the map values rather than
        // the keys, by scanning every entry.
        return mFlutterRouterPath.containsValue(path);
    }

    public String getFlutterPath(String keyRoute) {
        // Takes the key that registerRoutes derives with Router.splitPath; returns null for an
        // unknown key.
        return mFlutterRouterPath.get(keyRoute);
    }

    public void push(MethodCall methodCall, final MethodChannel.Result result) {
        String routeName = methodCall.argument("url");
        // push reads its arguments from urlParams while the router handler reads params; both then
        // go through router(Activity, ...).
        Map arguments = methodCall.argument("urlParams");
        router(FlutterBoost.instance().currentActivity(), routeName, arguments);
    }

    public void router(MethodCall methodCall, final MethodChannel.Result result) {
        String routeName = methodCall.argument("url");
        Map arguments = methodCall.argument("params");
        router(FlutterBoost.instance().currentActivity(), routeName, arguments);
    }

    public void pop(MethodCall methodCall, final MethodChannel.Result result) {
        Map resultData = methodCall.argument("result");
        Map args = methodCall.argument("exts");
        // exts must be present, since it is dereferenced directly.
        String toRoute = (String) args.get("toRoute");
        String toCloseRoute = (String) args.get("toCloseRoute");
        // toRoute wins when both are set, and exclude is true whenever toCloseRoute is non-empty.
        // Example: toRoute "a" alone closes the pages above a and keeps it; toCloseRoute "b" alone
        // also closes b; both empty closes just the top page.
        String closeRoute = TextUtils.isEmpty(toRoute) ? toCloseRoute : toRoute;
        boolean exclude = TextUtils.isEmpty(toCloseRoute) ? false : true;
        closePage(FlutterBoost.instance().currentActivity(), closeRoute, exclude, resultData);
    }

    public void closePage(Context context, String route, boolean shouldNotify, Map<String, Object> result) {
        // context is not used; shouldNotify is passed on as the exclude flag.
        GDFlutterActivity.closePage(route, shouldNotify, result);
    }

    public void registerRoutes(MethodCall methodCall, final MethodChannel.Result result) {
        ArrayList<String> routesArray = methodCall.argument("routes");
        if (routesArray != null) {
            for (String route : routesArray) {
                // Keyed by the first part of the split path, so two routes with the same first
                // part keep only the later one.
                String key = Router.splitPath(route).component1();
                mFlutterRouterPath.put(key, route);
            }
        }
    }

    public void router(Activity activity, String routeName, Map<String, Object> arguments) {
        Logger.log(TAG, "router path = " + routeName);
        // Null or empty names are ignored. A null map becomes an empty one, and a null activity
        // falls back to FlutterBoost's current activity before Router.open.
        if (TextUtils.isEmpty(routeName)) {
            return;
        }
        if (arguments == null) {
            arguments = new HashMap<>();
        }
        if (activity == null) {
            activity = FlutterBoost.instance().currentActivity();
        }
        Router.open(activity, routeName, arguments);
    }

}
