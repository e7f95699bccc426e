/*
 * Base fragment that pairs a ViewBinding with an optional ViewModel on top of the MVP fragment
 * base, with the view and presenter types fixed to the generic photo-edit ones. The binding is
 * built in attachDelegateView before the parent's version runs, and the ViewModel is built in
 * initArguments after the parent's argument handling.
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
 * 描述：使用 MVVM 模式的页面
 */
abstract class ImageMarkMVVMBaseFragment<VM : ViewModel?, VB : ViewBinding> : ImageMarkBaseFragment<PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>() {
    lateinit var vb: VB

    /**
     * Stays null when there is no ViewModel owner.
     */
    var vm: VM? = null

    override fun attachDelegateView() {
        vb = createViewBinding()
        super.attachDelegateView()
    }

    /**
     * 创建 ViewBinding
     * @return ViewBinding
     */
    open fun createViewBinding(): VB {
        // The !! throws if the inflater returns null, and the cast to VB is unchecked, so a
        // mismatched binding type fails later at first use.
        return ViewBindingInflater.inflate(javaClass, mRootView)!! as VB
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
        // With no owner, for example before the fragment is attached, vm is left null.
        return if (vmOwner != null) PhotoViewModelBindHelper.createViewModel(vmClz, vmOwner) as? VM else null
    }

    /**
     * 获取 ViewModel 持有者
     * @return ViewModel 持有者
     */
    open val viewModelStoreOwner: ViewModelStoreOwner?
        get() = theActivity

    override fun initArguments() {
        super.initArguments()
        vm = createViewModel()
    }
}
