/*
 * Single-method contract, usable as a Kotlin lambda, that configures an activity's screen.
 */
package com.ixsatix.module.ttxs.video.template.orientation

import android.app.Activity

fun interface ActivityScreenStyle {
    fun apply(activity: Activity)
}
