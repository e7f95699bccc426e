/*
 * Contract for applying a window and orientation setup to an activity.
 */
package com.ixsatix.module.ttxs.video.template.orientation

import android.app.Activity

interface ActivityScreenPolicy {
    fun apply(activity: Activity)
}
