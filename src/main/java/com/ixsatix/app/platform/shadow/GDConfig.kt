/*
 * Mutable holder of request settings for one API endpoint. Equality, hash code and toString use
 * only api, so two configs with the same api are equal whatever their other fields hold.
 */
package com.ixsatix.app.platform.shadow

class GDConfig(var api: String = "https://api1.service.example") {
    var version = ""
    var platform = ""
    var channel = ""
    var host = ""
    var userAgent = ""
    var region = ""
    var lang = ""
    var deviceId = ""
    var signature = ""
    var secret = ""
    var token = ""
    var bundleId = ""
    var appName = ""
    var deviceModel = ""
    var osVersion = ""
    var packageName = ""
    var referer = ""

    override fun equals(other: Any?): Boolean {
        return this === other || (other is GDConfig && api == other.api)
    }

    override fun hashCode(): Int {
        return api.hashCode()
    }

    override fun toString(): String {
        return "GDConfig(api=$api)"
    }

}
