/*
 * Stand-in for firebase-analytics-ktx: Firebase.analytics (see FirebaseAnalytics stand-in).
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)
