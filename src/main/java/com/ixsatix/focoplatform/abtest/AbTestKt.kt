/*
 * Looks up a key in the A/B test service and falls back to the ShadowManager bridge on null;
 * initABTest needs at least two args.
 */
package com.ixsatix.focoplatform.abtest

import android.content.Context
import com.ixsatix.ab.AbTestService
import com.ixsatix.shadowinterface.manager.ShadowManager

fun getConfigValue2(key:String): String? {
    return AbTestService.instance.getValueOrDefault(key, null)
        ?: ShadowManager.getFirebaseBridge().getConfigValue(key)
}


fun Context.initABTest(vararg args:String){
    AbTestService.instance.init(args[1],args[0]);
}
