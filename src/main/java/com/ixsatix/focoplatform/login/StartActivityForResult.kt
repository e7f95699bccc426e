/*
 * A headless fragment launches an activity and passes the outcome to the last registered callback.
 * The data is included only when the result code is RESULT_OK.
 */
package com.ixsatix.focoplatform.login

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

class StartActivityForResult : Fragment() {

    private var backResult: (Int, Intent?) -> Unit = { _, _ -> }

    fun startFragmentForResult(
        intent: Intent,
        requestCode: Int,
        back: (Int, Intent?) -> Unit = { _, _ -> }) {
        // Only one callback is held, so a later call replaces a pending one. If the fragment is
        // not added, the callback is stored but nothing starts.
        backResult = back
        if (isAdded) {
            startActivityForResult(intent, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            backResult.invoke(requestCode, data)
        } else {
            backResult.invoke(requestCode, null)
        }
    }
}
