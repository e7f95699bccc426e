/*
 * Implements the ShadowFlutterBridge hooks for Flutter pages. Activity results from the login page
 * are handed to ShareSdkManager. Page creation, page destruction and the top-page lookup are
 * passed to ShadowFlutterHelper together with this bridge.
 */
package com.ixsatix.focoplatform.router.shadows

import android.app.Activity
import android.content.Intent
import androidx.annotation.Keep
import com.ixsatix.app.platform.shadow.ShadowFlutterBridge
import com.ixsatix.app.platform.shadow.ShadowFlutterHelper
import com.ixsatix.flutter.container.GDFlutterActivity
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation
import com.ixsatix.international.sharesdk.manager.ShareSdkManager

@Keep
@ShadowImplementation("ShadowFlutterBridge")
class FlutterBridgeImpl : ShadowFlutterBridge {
    override fun onFlutterPageResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        // The activity must be a GDFlutterActivity or the cast throws; only the page whose url is
        // exactly "/login" forwards the result, and other pages drop it.
        if ((activity as GDFlutterActivity).url == "/login") {
            ShareSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    override fun getTopPadFlutterActivity(): Activity? {
        return ShadowFlutterHelper.getTopPadFlutterActivity(this)
    }

    override fun onFlutterPageCreate(activity: Activity?) {
        ShadowFlutterHelper.onFlutterPageCreate(this, activity)
    }

    override fun onFlutterPageDestroyed(activity: Activity?) {
        ShadowFlutterHelper.onFlutterPageDestroyed(this, activity)
    }
}
