/*
 * Holds one lazily created FirebaseAnalytics instance for the whole process; init forces it to be
 * created early, and getAnalytics returns that same instance.
 */
@file:JvmName("FirebaseAnalyticsHelper")

package com.ixsatix.firebasemodule.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

private val sharedAnalytics: FirebaseAnalytics by lazy {
    Firebase.analytics
}

fun getAnalytics(): FirebaseAnalytics {
    return sharedAnalytics
}

fun init() {
    getAnalytics()
}
