/*
 * Base class for request-code handlers. Subclasses register handlers in init. The manager calls
 * hasHandler and then dispatchResult. onFragmentResult forwards the result to whichever fragment
 * the editor is showing at that moment.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept

import android.app.Activity
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import com.ixsatix.module.ttxs.imageedit.home.EditorManager

abstract class BaseResultIntercept {

    val handlers: MutableMap<Int, ((Result) -> Unit)?> = mutableMapOf()

    fun dispatchResult(result: Result) {
        handlers[result.requestCode]?.invoke(result)
    }

    /**[Activity.onActivityResult]回调时，判断是否需要拦截
     */
    fun hasHandler(requestCode: Int): Boolean {
        return handlers[requestCode] != null
    }

    protected fun onFragmentResult(result: Result) {
        // Posting defers the fragment lookup to a later pass of this thread's looper, so a
        // fragment that a subclass handler has just shown can already be current.
        // launchWhenResumed then waits until that fragment is resumed before delivering the
        // result.
        Handler().post {
            val fragment = result.imageEditorManager.getCurrentFragment()
            fragment?.lifecycleScope?.launchWhenResumed {
                fragment.onActivityResult(result.requestCode, result.resultCode, result.data)
            }
        }
    }

    data class Result(
        val imageEditorManager: EditorManager,
        val activity: Activity,
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent
    )
}
