/*
 * Bundles nullable, mutable references to editor objects that callers must assign before use, plus
 * a lazily built map of stashed fragments keyed by Int.
 */
package com.ixsatix.video.clip.graphic.glue

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal class StateMachineAIO {

    var home: EditorManager? = null

    var editViewModel: EditViewModel? = null

    var fragmentManager: FragmentManager? = null

    var activity: FragmentActivity? = null

    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Built empty on first access and reused afterward; storing a fragment under an existing key
     * replaces the earlier one.
     */
    val stashedGraphicFragment: MutableMap<Int, ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>> by lazy { mutableMapOf() }
}
