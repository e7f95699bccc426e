/*
 * Offers a callback-based login entry point. If the user bridge already reports a login, the
 * callback gets true at once. Otherwise a Flutter login page is opened through
 * ResultFragmentLauncher, and the map it returns decides the callback value. A null context does
 * nothing, and the callback is never called.
 */
package com.ixsatix.focoplatform.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixsatix.flutter.container.GDFlutterActivity
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.idlefish.flutterboost.containers.BoostFlutterActivity

object LoginStarter {

    /**
     * Builds an intent for the Flutter /login route whose only parameter is the caller's source
     * string.
     */
    private fun buildLoginIntent(context: Context, loginFrom: String): Intent {
        val params = mapOf("source" to loginFrom)
        val intent = GDFlutterActivity.withNewEngine()
            .url("/login")
            .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
            .params(params)
            .build(context)
        intent.putExtra("animation_style", 1)
        intent.setClass(context, GDFlutterActivity::class.java)
        // A non-Activity context, such as the Application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        return intent
    }

    fun login(
        context: Context?,
        loginFrom: String,
        back: (Boolean) -> Unit,
    ) {
        if (context != null) {
            val userBridge = ShadowManager.getUserBridge()
            if (userBridge.isLogin()) {
                back(true)
            } else {
                ResultFragmentLauncher.startForResult(
                    context = context,
                    intent = buildLoginIntent(context, loginFrom),
                    requestCode = 11
                ) { _, result ->
                    if (result == null) {
                        // A null result means the login page did not finish with RESULT_OK.
                        back(false)
                    } else {
                        val backMap =
                            result.getSerializableExtra("_flutter_result_") as HashMap<String, Any>
                        // A missing or non-Boolean logined entry counts as not logged in.
                        val logined = backMap["logined"] as? Boolean ?: false
                        back(logined)
                    }
                }
            }
        }

    }
}
