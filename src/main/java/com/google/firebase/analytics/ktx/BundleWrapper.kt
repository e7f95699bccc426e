/*
 * Holds one Bundle, created with the wrapper, and returns that same instance on every call.
 */
package com.google.firebase.analytics.ktx

import android.os.Bundle

class BundleWrapper {
    private val bundle = Bundle()

    fun getBundle(): Bundle {
        return bundle
    }
}
