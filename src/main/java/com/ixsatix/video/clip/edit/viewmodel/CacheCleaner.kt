/*
 * Runs a delayed permission check for the current edit. Each clear call cancels the pending
 * coroutine and waits 100 ms. It then sends the user, the history's work id and the collected
 * material ids to PermissionService. On the main thread it stores the boolean result in the view
 * model's isPlaying field and passes the result, or the error, to the optional callback.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsatix.video.clip.base.getUser
import com.ixsatix.video.clip.edit.service.PermissionService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CacheCleaner(private val viewModel: EditViewModel) {
    private var job: Job? = null
    private val service = PermissionService()

    fun clear(force: Boolean = false, callback: ((Boolean, Throwable?) -> Unit)? = null) {
        // Cancelling the previous job and waiting a moment collapses repeated calls into one check
        job?.cancel()
        // Cancelling job only stops a call still in its delay; once subscribe runs, the Rx chain
        // keeps going on its own.
        job = viewModel.viewModelScope.launch {
            delay(100L)
            val mediator = viewModel.materialHelper
            val history = mediator.getHistory()
            // With no history, 0 is sent as the work id.
            val workId = history?.workId ?: 0L
            service.checkPermission(getUser(), workId, viewModel.collectMaterialIds(), force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { success ->
                        viewModel.isPlaying = success
                        callback?.invoke(success, null)
                    },
                    { error ->
                        callback?.invoke(false, error)
                    }
                )
        }
    }

}
