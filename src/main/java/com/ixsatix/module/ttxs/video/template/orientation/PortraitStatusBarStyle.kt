/*
 * Forces portrait orientation; above API 26 it also clears the fullscreen flag and sets the status
 * bar color from resources.
 */
package com.ixsatix.module.ttxs.video.template.orientation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.WindowManager
import com.ixsatix.module.ttxs.video.template.R

class PortraitStatusBarStyle : ActivityScreenStyle {
    override fun apply(activity: Activity) {
        // Strictly greater than O: devices on API 26 or lower keep their current fullscreen flag
        // and status bar color.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.statusBarColor = activity.resources.getColor(R.color.black_151920)
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
