/* Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): a native screen showing a Flutter page. */
package com.idlefish.flutterboost.interfaces;

import android.app.Activity;

import java.util.Map;

public interface IFlutterViewContainer {

    Activity getContextActivity();

    String getContainerUrl();

    Map getContainerUrlParams();

    /** Closes the container, handing the result to the screen that opened it. */
    void finishContainer(Map<String, Object> result);
}
