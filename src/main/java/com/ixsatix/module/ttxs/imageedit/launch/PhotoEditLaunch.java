/*
 * Registers the /mark route when the component starts, so that routing to that path opens the
 * image-mark menu.
 */
package com.ixsatix.module.ttxs.imageedit.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixsatix.flutter.router2.Router;
import com.ixsatix.flutter.router.interceptor.RouteAction;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkLauncher;
import com.ixsatix.shadowinterface.image.edit.ImageMarkOpenMenuBean;

import java.util.Map;

public class PhotoEditLaunch implements IComponentInit {

  @Override
  public void init(Application application) {
    Router.register("/mark", new RouteAction() {
      @Override
      public boolean handle(Context context, Map<String, ?> map) {
        // The menu needs an Activity; any other context is logged and the handler returns false,
        // reporting the route as unhandled. The route parameter map is not read.
        if (context instanceof Activity) {
          ImageMarkLauncher.openMarkMenu((Activity) context, new ImageMarkOpenMenuBean(-1));
        } else {
          Log.e("Router", "Path: /mark error, Context must is Activity");
          return false;
        }
        return true;
      }
    });
  }
}
