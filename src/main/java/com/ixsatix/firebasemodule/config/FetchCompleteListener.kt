/*
 * Logs the result of the Remote Config fetch-and-activate task: whether new values were activated
 * or the fetch failed, then every active parameter.
 */
package com.ixsatix.firebasemodule.config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object FetchCompleteListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val updated = task.result
            logMessage("Config params updated: $updated")
        } else {
            logMessage("Fetch failed")
        }
        // This runs on success and on failure alike, so the active values are logged either way.
        logMessage(getAll().toString())
    }
}
