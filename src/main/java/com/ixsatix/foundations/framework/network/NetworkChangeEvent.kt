package com.ixsatix.foundations.framework.network

/**
 * Posted on the default EventBus when the network state changes.
 */
data class NetworkChangeEvent(val isConnected: Boolean)
