/*
 * Registers, at component init, a listener that opens the payment-success screen when a pay event
 * reports success; a failed payment does nothing.
 */
package com.ixsatix.focoplatform.launch

import android.app.Application
import com.ixsatix.focoplatform.event.EventManager
import com.ixsatix.focoplatform.event.registerEvent
import com.ixsatix.focoplatform.ui.dialog.PaySuccessActivity
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.init.engine.IComponentInit

class FocoLaunch : IComponentInit {
    override fun init(application: Application) {
        registerEvent(PaySuccessListener(application))
    }

    private class PaySuccessListener(private val application: Application) : EventManager.PayListener {
        override fun onPay(isPay: Boolean) {
            if (isPay) {
                // The screen is started 200 ms after the callback through ThreadUtils, using the
                // application rather than an activity as context.
                ThreadUtils.postDelayed({
                    PaySuccessActivity.start(application)
                }, 200)
            }
        }
    }
}
