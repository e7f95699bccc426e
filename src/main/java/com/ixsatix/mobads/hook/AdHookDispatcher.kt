/*
 * Keeps the registered hook listeners and fans each ad event or result out to all of them in
 * registration order. Results carry a success flag and a code that defaults to -1234 when the
 * caller supplies none. Listeners cannot be removed, and one added twice receives every call
 * twice.
 */
package com.ixsatix.mobads.hook

import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE

object AdHookDispatcher {
    private val listeners: ArrayList<AdHookListener> by lazy {
        arrayListOf<AdHookListener>()
    }

    @JvmStatic
    fun dispatchBeforeEvent(type: AD_TYPE, ad: AD, id: String, o: Any? = null) {
        listeners.forEach {
            it.onBeforeEvent(type, ad, id, o)
        }
    }

    @JvmStatic
    fun dispatchBeforeResult(type: AD_TYPE, ad: AD, id: String, flag: Boolean, code: Int = -1234, o: Any? = null) {
        listeners.forEach {
            it.onBeforeResult(type, ad, id, flag, code, o)
        }
    }

    @JvmStatic
    fun registerListener(listener: AdHookListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun dispatchAfterEvent(type: AD_TYPE, ad: AD, id: String, o: Any? = null) {
        listeners.forEach {
            it.onAfterEvent(type, ad, id, o)
        }
    }

    @JvmStatic
    fun dispatchAfterResult(type: AD_TYPE, ad: AD, id: String, flag: Boolean, code: Int = -1234, o: Any? = null) {
        listeners.forEach {
            it.onAfterResult(type, ad, id, flag, code, o)
        }
    }

}
