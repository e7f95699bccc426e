/*
 * Runs at application start-up as an init component. It registers one Flutter route handler for
 * the three jigsaw paths, and each handled route opens the collage editor with the matched path,
 * which tells the editor which mode to use.
 */
package com.ixsatix.module.ttxs.collage.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ixsatix.flutter.router.FlutterRouter;
import com.ixsatix.flutter.router.handler.RouteHandler;
import com.ixsatix.init.annotation.InitComponent;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.ttxs.collage.shadow.OpenCollageEditHelperKt;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@InitComponent
@Keep
public class CollageEditorLaunch implements IComponentInit {
    @Override
    public void init(@NonNull @NotNull Application application) {
        FlutterRouter.registerRoutes(new String[]{
                "/jigsaw/template",
                "/jigsaw/free",
                "/jigsaw/long"
        }, new RouteHandler() {
            @Override
            public boolean handle(@NotNull Context context, @NotNull String path, @NotNull Map<String, ?> map) {
                // The editor needs an Activity. Any other context is logged and reported as not
                // handled by returning false. Otherwise the route is handled and true is returned.
                if (context instanceof Activity) {
                    OpenCollageEditHelperKt.openCollageEditor((Activity) context, path);
                } else {
                    Log.e("Router", "Path: " + path + " error, `context` must be Activity type!");
                    return false;
                }
                return true;
            }
        });
    }
}
