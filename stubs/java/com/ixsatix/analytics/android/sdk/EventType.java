/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): the kind of a tracked record: an event or a log line.
 */
package com.ixsatix.analytics.android.sdk;

enum EventType {
    TRACK, TRACK_LOG
}
