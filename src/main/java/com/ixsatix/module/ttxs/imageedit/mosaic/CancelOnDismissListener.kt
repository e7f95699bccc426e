/*
 * Stops any running AI mosaic recognition whenever the loading dialog it is attached to is
 * dismissed.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.content.DialogInterface

/**
 * 弹窗关闭时取消识别
 */
internal object CancelOnDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        //关闭弹窗的时候顺便把任务给停了
        MosaicAiRecognizeManager.cancelRecognize()
    }
}
