/*
 * UploadStatus-annotated ints may only be 0 (available), 1 (unavailable) or 2 (uploading); lint
 * checks this at build time, and nothing is kept at runtime.
 */
package com.ixsatix.module.ttxs.imageedit.works

import androidx.annotation.IntDef

// 是否可用 可用 不可用 上传中
@Retention(AnnotationRetention.SOURCE)
@IntDef(UploadStatus.AVAILABLE,UploadStatus.UNAVAILABLE,UploadStatus.UPLOADING)
annotation class UploadStatus{
    companion object {
        const val AVAILABLE=0
        const val UNAVAILABLE=1
        const val UPLOADING=2

    }
}
