/*
 * Presenter whose only behaviour is to submit DestroyTask to TaskExecutor when destroyed, with a
 * task name and a group.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.mvp

import com.ixsatix.foundations.sdk.task.TaskExecutor

class ImageMarkPresenter : ImageMarkContract.Presenter() {

    override fun onDestroy() {
        TaskExecutor.getInstance().execute("image-mark-destory", "image-mark", DestroyTask)
    }
}
