/*
 * Describes one exposure item by group and id with an attached object, plus the measured exposure
 * time that ExposureTracker fills in before dispatch.
 */
package com.ixsatix.focoplatform.exposure

class ExposureData(val group: String, val id: String, val obj: Any, var exTime: Long = 0) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExposureData) return false

        if (group != other.group) return false
        if (id != other.id) return false
        if (obj != other.obj) return false
        // exTime takes part in equality, so two records for the same group and id but different
        // durations compare unequal.
        if (exTime != other.exTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = group.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + obj.hashCode()
        result = 31 * result + exTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExposureData(group=$group, id=$id, obj=$obj, exTime=$exTime)"
    }

}
