/*
 * Hook callbacks for ad loads. The banner code calls each before method right before its after
 * counterpart, passing the ad type, AD, unit id and an extra value.
 */
package com.ixsatix.mobads.hook

import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE

interface AdHookListener {
    fun onBeforeEvent(type: AD_TYPE, ad: AD, id: String, any: Any?)
    fun onBeforeResult(type: AD_TYPE, ad: AD, id: String, flag: Boolean, code: Int, o: Any?)
    fun onAfterEvent(type: AD_TYPE, ad: AD, id: String, any: Any?)
    fun onAfterResult(type: AD_TYPE, ad: AD, id: String, flag: Boolean, code: Int, o: Any?)
}
