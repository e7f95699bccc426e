/*
 * Wraps an activity as a zero-argument function that returns its default
 * ViewModelProvider.Factory, read again on every call.
 */
package com.ixsatix.video.clip.history

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class EditHistoryNewActivityViewModelFactory(private val activity: ComponentActivity)
    : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
