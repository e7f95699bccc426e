/*
 * Wraps the shared Firebase Remote Config instance. init sets a minimum fetch interval and starts
 * a fetch-and-activate, and FetchCompleteListener logs its outcome. getString and getAll read the
 * values that are active. All logging goes through one Info tag, which logMessage exposes to the
 * listener.
 */
@file:JvmName("RemoteConfigHelper")

package com.ixsatix.firebasemodule.config

import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

fun getString(key: String): String? {
    // Remote Config returns an empty string for unknown keys, so both a missing key and an empty
    // value come back as null.
    return Firebase.remoteConfig.getString(key).takeIf { it.isNotEmpty() }
}

internal fun logMessage(message: String) {
    log(message)
}

fun getAll(): Map<String, String> {
    val map = HashMap<String, String>()
    Firebase.remoteConfig.all
        .forEach {
            map[it.key] = it.value.asString()
        }

    return map
}

fun init() {
    log("init")
    val configSettings = remoteConfigSettings {
        // 1800 seconds is 30 minutes; fetches inside that window are answered from cache.
        minimumFetchIntervalInSeconds = 1800
    }
    // The fetch starts without waiting for these settings to finish applying.
    Firebase.remoteConfig.setConfigSettingsAsync(configSettings)

    fetchRemoteConfig()
}

fun fetchRemoteConfig() {
    log("updateRemoteConfigData")
    Firebase.remoteConfig.fetchAndActivate()
        .addOnCompleteListener(FetchCompleteListener)
}

private fun log(message: String) {
    Log.i("[RemoteConfig]", message)
}
