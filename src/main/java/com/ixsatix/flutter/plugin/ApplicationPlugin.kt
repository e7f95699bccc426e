/*
 * Answers Flutter channel queries about the current locale and the build environment. Each handler
 * ignores its call arguments and replies at once with a single value read from a singleton helper.
 */
package com.ixsatix.flutter.plugin

import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.language.LanguageHelper
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ApplicationPlugin {

    /**
     * Method-name strings whose values match the handler names below.
     */
    companion object {
        private const val METHOD_CURRENT_LOCAL        = "currentLocal"
        private const val METHOD_IS_DEBUG             = "isDebug"
        private const val METHOD_IS_PRE_RELEASE       = "isPrerelease"
        private const val METHOD_IS_RELEASE           = "isRelease"
    }


    fun currentLocal(call: MethodCall?, result: MethodChannel.Result) {
        // The locale is looked up for the activity FlutterBoost reports as current, so the answer
        // follows that activity rather than the application context.
        val local = LanguageHelper.getInstance().getCurrentLocale(FlutterBoost.instance().currentActivity())
        result.success(local)
    }

    fun isDebug(call: MethodCall?, result: MethodChannel.Result) {
        val env = EnvironmentManager.getInstance()
        // The three environment flags come from separate EnvironmentManager checks, so nothing
        // here forces exactly one of them to be true.
        result.success(env.isDebug())
    }

    fun isPrerelease(call: MethodCall?, result: MethodChannel.Result) {
        val env = EnvironmentManager.getInstance()
        result.success(env.isPrerelease())
    }

    fun isRelease(call: MethodCall?, result: MethodChannel.Result) {
        val env = EnvironmentManager.getInstance()
        result.success(env.isRelease())
    }

}
