/*
 * At component init, registers a router action that opens the jigsaw editor in default mode
 * through the shadow jigsaw bridge.
 */
package com.ixsatix.module.jigsawpuzzle.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixsatix.flutter.router2.Router;
import com.ixsatix.flutter.router.interceptor.RouteAction;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.shadowinterface.image.jigsaw.JigsawMode;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.Map;

public class JigsawpuzzleLaunch implements IComponentInit {

    @Override
    public void init(Application application) {
        Router.register("", new RouteAction() {
            @Override
            public boolean handle(Context context, Map<String, ?> params) {
                // Only an Activity can host the editor. The handler returns true when it opens the
                // editor; for any other context it logs and returns false, leaving the route
                // unhandled. The params map is never read.
                if (context instanceof Activity) {
                    ShadowManager.getJigsawBridge().openJigsaw((Activity) context, JigsawMode.JIGSAW_MODE_DEFAULT);
                    return true;
                }
                Log.e("Router", "Path: /jigsaw/template error, Context must is Activity");
                return false;
            }
        });

    }
}
