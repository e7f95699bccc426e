/*
 * MVP fragment base that also holds a ViewBinding and an optional ViewModel, keeping the caller's
 * own view and presenter types. vb is assigned in attachDelegateView before the parent's version
 * runs, and vm is created in initArguments once the parent has handled arguments. vbIsInitialized
 * lets code check vb before touching it.
 */
package com.ixsatix.module.ttxs.imageedit.common.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoViewModelBindHelper
import com.ixsatix.module.photo.foundation.basic.mvvm.ViewBindingInflater
import com.ixsatix.module.photo.foundation.common.utils.reflect.ViewModelClassChecker

/**
 * 描述：MVP + ViewBinding
 */
abstract class ImageMarkViewBindingBaseFragment<VM : ViewModel?, VB : ViewBinding, V : PhotoEditView?, P : PhotoEditBasePresenter<V>?> : ImageMarkBaseFragment<V, P>() {
    /**
     * Reading vb before attachDelegateView has run throws, since lateinit has no default.
     */
    lateinit var vb: VB

    var vm: VM? = null
    val vbIsInitialized: Boolean
        /**
         * 判断 ViewBinding 是否已经初始化
         * @return 如果已经初始化 ViewBinding 则返回true，否则返回false
         */
        get() = ::vb.isInitialized

    override fun attachDelegateView() {
        vb = createViewBinding()
        super.attachDelegateView()
    }

    /**
     * 创建 ViewBinding
     * @return ViewBinding
     */
    open fun createViewBinding(): VB {
        // The !! throws if the inflater returns null, and the cast to VB is unchecked.
        return ViewBindingInflater.inflate(javaClass, mRootView)!! as VB
    }

    override fun initArguments() {
        super.initArguments()
        // Runs after the parent's argument handling, so a createViewModel override can rely on
        // what super.initArguments set up.
        vm = createViewModel()
    }

    /**
     * 创建 ViewModel
     * @return ViewModel
     */
    open fun createViewModel(): VM? {
        val vmClz: Class<VM> = ViewModelClassChecker.resolveViewModelClass(
                javaClass, ViewModel::class.java
        )
        val vmOwner = viewModelStoreOwner
        // The owner defaults to the hosting activity, so the ViewModel can be shared with other
        // fragments of that activity; a null owner leaves vm null.
        return if (vmOwner != null) PhotoViewModelBindHelper.createViewModel(vmClz, vmOwner) as? VM else null
    }

    /**
     * 获取 ViewModel 持有者
     * @return ViewModel 持有者
     */
    open val viewModelStoreOwner: ViewModelStoreOwner?
        get() = theActivity
}
