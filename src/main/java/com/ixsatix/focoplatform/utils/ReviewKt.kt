/*
 * Keeps a persisted counter and a persisted flag, and uses them to decide when an activity opens
 * the new-review route.
 */
@file:JvmName("ReviewKt")

package com.ixsatix.focoplatform.utils

import android.app.Activity
import com.ixsatix.cache.getBooleanValue
import com.ixsatix.cache.getIntValue
import com.ixsatix.cache.putValue
import com.ixsatix.flutter.router2.Router

private const val KEY_CANCEL_REVIEW_COUNT = "cancelReviewCount"

private const val key_is_review = "isReview"

fun incrementCancelReviewCount(): Int {
    val cancelReviewCount = getCancelReviewCount() + 1
    KEY_CANCEL_REVIEW_COUNT.putValue(cancelReviewCount)
    return cancelReviewCount
}

fun setReview(isReview:Boolean){
    key_is_review.putValue(isReview)
}

fun Activity.updateReviewCountAndShowReview(from: String): Boolean {
    if (isReview()) {
        return false
    }
    // Counting stops once the flag is set, because the check above returns first. The route opens
    // at counts 2, 5, 10, 15 and so on, while 3, 4 and 6 return false.
    val count = incrementCancelReviewCount()
    if (count == 2 || count % 5 == 0) {
        Router.open(this, "/reviews/new", mapOf("from" to from))
        return true
    }
    return false
}

fun isReview()= key_is_review.getBooleanValue(false)


private fun getCancelReviewCount() = KEY_CANCEL_REVIEW_COUNT.getIntValue(0)
