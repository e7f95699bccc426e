/*
 * Stand-in for the SLS APM SDK's edit info (a collector, not served and not rebuilt): the work an
 * APM record belongs to.
 */
package com.ixsatix.android.sls.apm.edit

interface ApmEditInfo {
    val workId: String
}
