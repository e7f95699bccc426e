/*
 * Picks the app variant from the running application's package name, which is read again on every
 * call rather than cached; three package names map to their own AppType.
 */
package com.ixsatix.video.clip.base

import com.ixsatix.foundations.framework.application.IxsatixApplication

object AppTypeDetector {
    @Suppress("DEPRECATION")
    fun getAppType(): AppType {
        // Any package name not listed falls back to IxsatixDesign.
        return when (IxsatixApplication.getApplication().packageName) {
            "com.evrinia.xsbapp" -> AppType.IxsatixVideo
            "com.pelvivia.focovideo" -> AppType.FocoVideo
            "com.pelvivia.pelvivia" -> AppType.PelviVia
            else -> AppType.IxsatixDesign
        }
    }
}
