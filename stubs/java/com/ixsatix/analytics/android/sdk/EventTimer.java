/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): the start time of a timed event.
 */
package com.ixsatix.analytics.android.sdk;

class EventTimer {
    final long startTime = System.currentTimeMillis();
}
