/* Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): a live container, known to FlutterBoost by its unique id. */
package com.idlefish.flutterboost.interfaces;

public interface IContainerRecord {

    String uniqueId();

    IFlutterViewContainer getContainer();
}
