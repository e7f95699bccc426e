/*
 * Loads a banner through BannerAdView with a stub manager registered, and records what an ad hook
 * listener hears. The stub makes a plain View and loads nothing, so the only events are the ones
 * reported around the load call. Each event is written as text with its type, ad, unit id and
 * extra value. The whole list is compared, so a repeated or missing event fails the test.
 */
package com.ixsatix.mobads.banner

import android.app.Application
import android.content.Context
import android.view.View
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.hook.AdHookDispatcher
import com.ixsatix.mobads.hook.AdHookListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A banner load through BannerAdView and the registered (hook-wrapped) manager: the ad hooks hear
 * the load once, before and after, with the view's size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerAdDispatcherTest {

    @Test
    fun loadAdReportsEachHookEventOnce() {
        BannerAdManagerRegistry.registerManager(object : BannerAdManager {
            override fun createAdView(context: Context, type: String): View = View(context)
            override fun getAd(): AD = AD.UN_KNOW
            // Does nothing, so no ad result is produced; only the before and after events are
            // expected.
            override fun loadIntoView(bannerAdView: View, unitId: String, listener: BannerAdListener) {}
        })
        val events = mutableListOf<String>()
        AdHookDispatcher.registerListener(object : AdHookListener {
            override fun onBeforeEvent(type: AD_TYPE, ad: AD, id: String, any: Any?) {
                events.add("before $type $ad $id $any")
            }

            // Result callbacks are left unrecorded; the test checks events only.
            override fun onBeforeResult(type: AD_TYPE, ad: AD, id: String, flag: Boolean, code: Int, o: Any?) {}

            override fun onAfterEvent(type: AD_TYPE, ad: AD, id: String, any: Any?) {
                events.add("after $type $ad $id $any")
            }

            override fun onAfterResult(type: AD_TYPE, ad: AD, id: String, flag: Boolean, code: Int, o: Any?) {}
        })

        BannerAdView(RuntimeEnvironment.getApplication()).apply {
            adUnitId = "banner-unit"
            adSize = "banner"
        }.loadAd(AD.UN_KNOW)

        // The last field is the extra value: the adSize set as "banner" is expected to arrive
        // printed as BANNER.
        assertEquals(
            listOf("before BANNER UN_KNOW banner-unit BANNER", "after BANNER UN_KNOW banner-unit BANNER"),
            events
        )
    }
}
