/*
 * Applies the same fullscreen, sensor-rotated setup as the policy variant and also removes the
 * title bar.
 */
package com.ixsatix.module.ttxs.video.template.orientation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.Window
import android.view.WindowManager

class LandscapeFullscreenStyle : ActivityScreenStyle {
    override fun apply(activity: Activity) {
        // requestWindowFeature only takes effect before content is set, so apply must run before
        // setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }
}
