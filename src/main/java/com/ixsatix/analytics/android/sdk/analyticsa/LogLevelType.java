/*
 * Level names that GdLogDataWrapper compares against; only INFO, ERROR and WARN are uploaded.
 */
package com.ixsatix.analytics.android.sdk.analyticsa;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogLevelType {
    String INFO = "INFO";
    String ERROR = "ERROR";
    String DEBUG = "DEBUG";
    String WARN = "WARN";
}
