/*
 * Mutable environment settings of endpoints and keys; every field defaults to an empty string
 * except api, which has a preset URL.
 */
package com.ixsatix.shadowinterface.infra.env

data class GDConfig(
    var api: String = "https://api1.example",
    var ums: String = "",
    var uxms: String = "",
    var abApi: String = "",
    var abKey: String = "",
    var abName: String = "",
    var buglyId: String = "",
    var windLogUrl: String = "",
    var windDataUrl: String = "",
    var windEnv: String = "",
    var photoServerUrl: String = "",
)
