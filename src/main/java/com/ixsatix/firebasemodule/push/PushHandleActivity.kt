/*
 * Passes the PushMessage stored in the intent's "data" extra to the current push handler, then
 * finishes at once.
 */
package com.ixsatix.firebasemodule.push

import com.ixsatix.foundations.framework.activity.IxsatixActivity

class PushHandleActivity : IxsatixActivity() {

    override fun getLayoutId(): Int {
        return 0
    }

    override fun setupViews() {

    }

    override fun setupData() {
        val pushMessage = intent.getSerializableExtra("data")
        // as? turns a missing extra or one that is not a PushMessage into null, and the handler
        // receives that null.
        dispatchPushMessage(pushMessage as? PushMessage, this)
        finish()
    }
}
