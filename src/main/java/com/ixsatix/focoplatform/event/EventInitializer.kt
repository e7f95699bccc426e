package com.ixsatix.focoplatform.event

/**
 * Each call creates and registers another forwarder, so every Flutter event is sent once more per
 * call.
 */
fun initialize() {
    // the forwarder registers itself when constructed
    FlutterEventForwarder()
}
