/*
 * Launches a coroutine in the owner's lifecycleScope that catches exceptions from block instead of
 * letting them reach the scope.
 */
package com.ixsatix.foundations.framework.ext

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * 构建协程tag
 */
private fun LifecycleOwner.tagOf(): String {
    // For example, an owner of class SomeActivity gives "LifecycleOwner{SomeActivity}".
    return "LifecycleOwner{${this.javaClass.simpleName}}"
}

/**
 * 实现lifecycleScope，功能同[ViewModel.launchSafely]
 */
fun LifecycleOwner.launchSafely(
        block: suspend () -> Unit,
        onError: (suspend (Exception) -> Unit)? = null,
        onCancel: (suspend (Exception) -> Unit)? = null,
        showErrorToast: Boolean = true
) = lifecycleScope.launch {
    try {
        block()
    } catch (e: Exception) {
        Log.e(tagOf(), e.message.toString())
        // Cancellation goes to onCancel with no toast. Other exceptions are toasted when
        // showErrorToast is true, then passed to onError.
        if (e is CancellationException) {
            onCancel?.invoke(e)
        } else {
            if (showErrorToast) {
                showError(e)
            }
            onError?.invoke(e)
        }
    }
}
