/*
 * Locks an activity to portrait and, on newer API levels, leaves fullscreen and tints the status
 * bar dark.
 */
package com.ixsatix.module.ttxs.video.template.orientation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.WindowManager
import com.ixsatix.module.ttxs.video.template.R

class PortraitStatusBarPolicy : ActivityScreenPolicy {
    override fun apply(activity: Activity) {
        // The check is strictly greater than O, so API 26 gets only the portrait lock, without the
        // flag and color changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.statusBarColor = activity.resources.getColor(R.color.black_151920)
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
