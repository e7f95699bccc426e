/*
 * Fetches ViewModels from a store owner and launches coroutines in viewModelScope that catch
 * exceptions. Those exceptions are logged, toasted and routed to callbacks the same way as in the
 * LifecycleOwner version.
 */
package com.ixsatix.foundations.framework.ext

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

@JvmOverloads
fun <T : ViewModel> ViewModelStoreOwner.getViewModel(clazz: Class<T>, factory: ViewModelProvider.Factory? = null): T {
    return if (factory != null) {
        ViewModelProvider(this, factory)[clazz]
    } else {
        ViewModelProvider(this)[clazz]
    }
}
/**
 * 构建协程tag
 */
private fun ViewModel.tagOf(): String {
    return "ViewModel{${this.javaClass.simpleName}}"
}

/**
 * 通过viewModelScope创建协程，添加try{}catch{}
 */
fun ViewModel.launchSafely(
        block: suspend () -> Unit,
        onError: (suspend (Exception) -> Unit)? = null,
        onCancel: (suspend (Exception) -> Unit)? = null,
        showErrorToast: Boolean = true
) = viewModelScope.launch {
    try {
        block()
    } catch (e: Exception) {
        Log.e(tagOf(), e.message.toString())
        // When viewModelScope is cancelled, for example when the ViewModel is cleared, the
        // CancellationException thrown at block's suspension point lands here and goes to
        // onCancel.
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
