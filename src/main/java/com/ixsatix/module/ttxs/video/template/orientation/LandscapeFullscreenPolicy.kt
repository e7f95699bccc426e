/*
 * Puts an activity into fullscreen and lets its orientation follow the device sensor, so it can
 * rotate between portrait and landscape.
 */
package com.ixsatix.module.ttxs.video.template.orientation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.WindowManager

class LandscapeFullscreenPolicy : ActivityScreenPolicy {
    override fun apply(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }
}
