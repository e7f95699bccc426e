package com.ixsatix.video.clip.base.capability

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

/**
 * What an editor screen offers the shared editing code: a loading dialog shown over it and taken
 * away again.
 */
interface CapabilityActivity {

    fun showLoadingDialog(@StringRes title: Int, activity: FragmentActivity)

    fun dismissLoadingDialog()
}
