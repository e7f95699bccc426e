/*
 * Lets a view-side tracker be handed the one record it reports.
 */
package com.ixsatix.focoplatform.exposure

interface ExposureDataReceiver{
    fun setExposureData(data: ExposureData)
}
