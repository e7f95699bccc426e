/*
 * Lifecycle hooks for Flutter pages; every method has a default, and the three callbacks do
 * nothing, so implementers override only the hooks they need.
 */
package com.ixsatix.shadowinterface.infra.flutter;

import android.app.Activity;
import android.content.Intent;

public interface ShadowFlutterBridge {
    default void onFlutterPageCreate(Activity activity) {

    }

    default void onFlutterPageDestroyed(Activity activity) {

    }

    default void onFlutterPageResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * The default returns null, so callers must handle the case where there is no such activity.
     */
    default Activity getTopPadFlutterActivity() {
        return null;
    }
}
