/*
 * Int codes for an audio item's download and selection state, grouped under @IntDef so that lint
 * flags other ints; with SOURCE retention the annotation is gone at run time.
 */
package com.ixsatix.shadowinterface.enums

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    AudioItemStatus.STATUS_DOWNLOAD_COMPLETE,
    AudioItemStatus.STATUS_DOWNLOAD_START,
    AudioItemStatus.STATUS_DOWNLOAD_LOADING,
    AudioItemStatus.STATUS_DEFAULT,
    AudioItemStatus.STATUS_SELECTED
)
@Retention(AnnotationRetention.SOURCE)
annotation class AudioItemStatus {
    companion object {
        /**
         * Zero means download complete, not default, so an Int field left at 0 reads as complete.
         */
        const val STATUS_DOWNLOAD_COMPLETE = 0
        const val STATUS_DOWNLOAD_START = 1
        const val STATUS_DOWNLOAD_LOADING = 2
        const val STATUS_DEFAULT = 3
        const val STATUS_SELECTED = 4
    }
}
