/*
 * Stand-in for the SLS APM SDK's edit-info owner (a collector, not served and not rebuilt): a screen
 * that hands the APM its current edit's info; the render monitor reads the work id from it.
 */
package com.ixsatix.android.sls.apm

import com.ixsatix.android.sls.apm.edit.ApmEditInfo

interface EditApmInfoOwner {
    fun editInfoForApm(): ApmEditInfo
}
