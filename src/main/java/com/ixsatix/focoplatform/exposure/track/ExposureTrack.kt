/*
 * A sink that TrackDispatcher hands every dispatched record to.
 */
package com.ixsatix.focoplatform.exposure.track

import com.ixsatix.focoplatform.exposure.ExposureData

abstract class ExposureTrack {

    /**
     * 上报数据
     */
    abstract fun track2(data: ExposureData)

}
