/*
 * Runs the Play in-app review as a two-step chain: requestReviewFlow obtains a ReviewInfo, and on
 * success launchReviewFlow shows the review using that same manager. Failures in either step
 * funnel through handleError, which turns the exception into a message for the caller's error
 * callback, while every step is logged at error level.
 */
package com.ixsatix.googleplaycore.review

import android.app.Activity
import android.util.Log
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

private fun launchReviewFlow(
    activity: Activity,
    reviewManager: ReviewManager,
    reviewInfo: ReviewInfo,
    onSuccess: () -> Unit = {},
    onError: (String) -> Unit = {}
) {
    logError("launchReviewFlow")
    val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
    // The complete listener fires whenever the task finishes, so onSuccess runs even when the
    // failure listener also runs.
    flow.addOnCompleteListener {
        logError("launchReviewFlow complete")
        onSuccess()
    }
    flow.addOnFailureListener { e ->
        logError("launchReviewFlow fail")
        handleError(e, onError)
    }
}

/**
 * Start a in-app review using the Play Core Library.
 */
@JvmOverloads
fun Activity.inAppReview(enabled: Boolean = false, success: () -> Unit = {}, error: (String) -> Unit = {}) {
    logError("inAppReview")
    val manager = ReviewManagerFactory.create(this)
    val request = manager.requestReviewFlow()
    // A failed request reaches handleError here; the failure listener only logs it.
    request.addOnCompleteListener { response ->
        logError("request complete ${response.isSuccessful}")
        if (response.isSuccessful) {
            // The ReviewInfo from this request is handed straight to launchReviewFlow together
            // with the manager that produced it.
            val reviewInfo = response.result
            launchReviewFlow(this, manager, reviewInfo, success, error)
        } else {
            handleError(response.exception, error)
        }
    }
    request.addOnFailureListener {
        logError("request fail $it")
    }
}

private fun handleError(e: Exception?, onError: (String) -> Unit) {
    logError("doError e=$e")
    // Falls back to "error" when there is no exception or it has no message, so the callback
    // always gets a non-null string.
    onError(e?.message ?: "error")
}

private fun logError(info: String) {
    Log.e("InAppReview", info)
}
