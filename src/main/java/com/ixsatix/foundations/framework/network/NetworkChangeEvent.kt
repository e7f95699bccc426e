package com.ixsatix.foundations.framework.network

/**
 * Posted on EventBus by NetworkChangeReceiver when connectivity changes.
 */
class NetworkChangeEvent(val isConnected: Boolean)
