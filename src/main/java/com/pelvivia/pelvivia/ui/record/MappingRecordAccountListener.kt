/*
 * Supplies the login page's account callback listener, whose error and success callbacks do
 * nothing.
 */
package com.pelvivia.pelvivia.ui.record

import com.ixsatix.base.account.shadow.GDMAccountCallbackListener

class MappingRecordAccountListener : GDMAccountCallbackListener {
    override fun onError(code: Int, message: String?) {

    }

    override fun onSuccess() {

    }
}
