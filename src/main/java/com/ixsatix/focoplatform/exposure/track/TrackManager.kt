/*
 * Holds the debug flag, settable only within this file, and the lazily built dispatcher with one
 * activity-based track.
 */
package com.ixsatix.focoplatform.exposure.track

import android.app.Application
import com.ixsatix.foundations.framework.application.IxsatixApplication

var debugEnabled = false
    private set

val instance by lazy {
    val dispatcher = TrackDispatcher()
    dispatcher.addTrack(ActivityExposureTrack(IxsatixApplication.getApplication() as Application, "acme"))
    dispatcher
}
