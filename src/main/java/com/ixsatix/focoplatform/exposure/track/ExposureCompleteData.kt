/*
 * Pairs a stored exposure record with the time it was reported. The cache keeps one per reported
 * id, and equality covers both the time and the record.
 */
package com.ixsatix.focoplatform.exposure.track

import com.ixsatix.focoplatform.exposure.ExposureData

/**
 * 内部使用，记录上报时间
 */
internal class ExposureCompleteData(private val trackTime: Long, private val data: ExposureData) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExposureCompleteData) return false

        if (trackTime != other.trackTime) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trackTime.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExposureCompleteData(trackTime=$trackTime, data=$data)"
    }
}
