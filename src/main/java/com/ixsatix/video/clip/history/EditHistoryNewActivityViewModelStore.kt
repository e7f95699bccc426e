/*
 * Wraps an activity as a zero-argument function that returns its ViewModelStore, looked up each
 * time it is invoked.
 */
package com.ixsatix.video.clip.history

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class EditHistoryNewActivityViewModelStore(private val activity: ComponentActivity)
    : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
