/*
 * Handles the "review" call sent over the Flutter "platform" channel. It reads an isSubmit flag,
 * and on the first submission records in ReviewSettings that a review was asked for. It then opens
 * the store review flow on FlutterBoost's current activity.
 */
package com.ixsatix.focoplatform.router.flutter.plugin

import androidx.annotation.Keep
import com.ixsatix.annotations.FlutterCall
import com.ixsatix.annotations.FlutterPlugin
import com.ixsatix.focoplatform.utils.ReviewSettings
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

@Keep
@FlutterPlugin("platform")
class PlatformPlugin {

    companion object {
        private const val REVIEW_METHOD = "review" //前台评论
    }

    @FlutterCall(REVIEW_METHOD)
    fun review(methodCall: MethodCall, result: MethodChannel.Result) {
        // Defaults to 0 when the caller omits isSubmit, so a call without it never opens the
        // review.
        var isSubmit = 0
        if (methodCall.hasArgument("isSubmit")) {
            isSubmit = methodCall.argument<Int>("isSubmit")!!
        }
        if (ReviewSettings.isReviewed()) {
            result.success(null)
            return
        }
        if (isSubmit == 1) {
            // Set before opening the review, so any later call stops at the isReviewed check.
            ReviewSettings.setReviewed(true)
            ShadowManager.getGooglePlayCoreBridge()
                    .openReview(FlutterBoost.instance().currentActivity(), null)

        }
        result.success(null)
    }
}
