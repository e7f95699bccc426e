/*
 * Google Play Core bridge (ShadowManager.getGooglePlayCoreBridge()): asks for an in-app review.
 */
package com.ixsatix.googleplaycore

import android.app.Activity
import androidx.annotation.Keep
import com.ixsatix.googleplaycore.review.inAppReview
import com.ixsatix.shadowinterface.i18n.googleplay.GooglePlayCore

@Keep
class GooglePlayCoreImpl : GooglePlayCore {
    override fun openReview(activity: Activity?, map: HashMap<String, Any>?) {
        activity?.inAppReview()
    }
}
