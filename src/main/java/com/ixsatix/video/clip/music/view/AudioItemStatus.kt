/*
 * Lists the only int values allowed for an audio item's state.
 */
package com.ixsatix.video.clip.music.view

import androidx.annotation.IntDef

/**
 * The source-retained IntDef lets lint reject other ints where the annotation is applied. Download
 * complete is 0, and the other states run 1 to 4.
 */
@IntDef(AudioItemStatus.STATUS_DOWNLOAD_COMPLETE, AudioItemStatus.STATUS_DOWNLOAD_START, AudioItemStatus.STATUS_DOWNLOAD_LOADING,
        AudioItemStatus.STATUS_DEFAULT, AudioItemStatus.STATUS_SELECTED)
@Retention(AnnotationRetention.SOURCE)
annotation class AudioItemStatus {
    companion object {
        const val STATUS_DOWNLOAD_COMPLETE = 0
        const val STATUS_DOWNLOAD_START = 0x01
        const val STATUS_DOWNLOAD_LOADING = 0x02
        const val STATUS_DEFAULT = 0x03
        const val STATUS_SELECTED = 0x04
    }
}
