package com.ixsatix.focoplatform.base.listener

/**
 * Told by the host when a fragment it switches is hidden (true) or shown again (false).
 */
interface OnFragmentHideListener {
    fun onFragmentHide(isHide: Boolean)
}
