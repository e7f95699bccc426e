/*
 * Gives quick-adapter subclasses a view binding per row and acts as an AppContextProvider,
 * exposing the owning activity, the application context and UI posting through a UiHandler.
 * convert inflates the row's binding by reflection on the concrete subclass. It then passes the
 * binding, holder and item to convertBinding, which subclasses override to fill the row.
 */
package com.ixsatix.module.photo.foundation.basic.adapter

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.framework.lifecycle.LifecycleHandler as UiHandler
import com.ixsatix.foundations.framework.common.provider.AppContextProvider
import com.ixsatix.module.photo.foundation.basic.mvvm.ViewBindingInflater

abstract class BasePhotoQuickAdapter<VB : ViewBinding, T, K : BaseViewHolder> constructor(
    private val mActivity: FragmentActivity,
    layoutResId: Int,
    data: List<T>?
) : BaseQuickAdapter<T, K>(layoutResId, data),
    AppContextProvider {
    private var handler: UiHandler<BasePhotoQuickAdapter<VB, T, K>> = UiHandler(this)

    override fun getAppContext(): Context {
        return this.context.applicationContext
    }

    override fun getTheActivity(): FragmentActivity {
        return this.mActivity
    }

    override fun postUI(action: Runnable) {
        // Immediate posts go through the delayed path with zero delay, so overriding postUIDelayed
        // also changes postUI.
        postUIDelayed(action, 0)
    }

    open fun postUIDelayed(action: Runnable, delay: Long) {
        handler.postDelayed(action, delay)
    }

    override fun convert(helper: K, item: T) {
        // When inflate returns null, convertBinding is skipped for that row.
        ViewBindingInflater.inflate<VB>(this::class.java, helper.itemView)
            ?.apply {
                convertBinding(this, helper, item)
            }
    }

    open fun convertBinding(vb: VB, helper: K, item: T) {

    }
}
