/*
 * Forwards each record to every added track, in the order they were added.
 */
package com.ixsatix.focoplatform.exposure.track

import com.ixsatix.focoplatform.exposure.ExposureData

class TrackDispatcher {

    private val tracks by lazy { ArrayList<ExposureTrack>() }

    fun dispatch(data: ExposureData) {
        tracks.forEach {
            it.track2(data)
        }
    }

    fun addTrack(track: ExposureTrack) {
        tracks.add(track)
    }

}
