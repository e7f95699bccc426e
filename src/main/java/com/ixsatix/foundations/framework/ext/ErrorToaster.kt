/*
 * Turns an exception into a toast for the user.
 */
package com.ixsatix.foundations.framework.ext

import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.toast.ToastUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun showError(e: Exception) {
    // ApiException shows the server's msg. Connect and unknown-host failures show the network
    // error string, timeouts show the timeout string, and anything else shows its own message.
    when (e) {
        is ApiException -> ToastUtils.show(e.msg)
        is ConnectException,
        is UnknownHostException -> ToastUtils.show(R.string.framework_network_error)
        is SocketTimeoutException -> ToastUtils.show(R.string.framework_request_timeout)
        else -> ToastUtils.show(e.message)
    }
}
