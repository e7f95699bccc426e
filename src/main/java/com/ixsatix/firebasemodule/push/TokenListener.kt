/*
 * Receives the messaging-token request that setPushHandler starts, and logs either the failure or
 * the token; the token is only logged here.
 */
package com.ixsatix.firebasemodule.push

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object TokenListener : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            logError("getInstanceId failed", task.exception)
            return
        }

        // Get new Instance ID token
        val token = task.result

        logError("token: $token")
    }
}
