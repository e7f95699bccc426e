/*
 * Builds a ViewModel of a caller-supplied class, scoped to the given owner, with a factory that
 * calls the class's no-argument constructor.
 */
package com.ixsatix.module.photo.foundation.basic.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ixsatix.module.photo.foundation.common.utils.reflect.ViewModelClassChecker

/**
 * Description: 对于外部传入的需要由photo模块所内部的viewModel，统一由本方法来构建ViewModel
 */
object PhotoViewModelBindHelper {

    /**
     * 构建ViewModel对象实例
     * @param viewModelCls 自定义的ViewModel类
     * @param owner Activity 或者 Fragment
     * @return ViewModel实例对象
     */
    fun <VM : ViewModel> createViewModel(viewModelCls: Class<VM>?, owner: ViewModelStoreOwner): VM? {
        // A null class, or one rejected by ViewModelClassChecker, yields null instead of a
        // ViewModel.
        if (viewModelCls == null || !ViewModelClassChecker.isValid(viewModelCls)) {
            return null
        }
        return ViewModelProvider(owner, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // Ignores modelClass and instantiates viewModelCls. If the owner's store already
                // holds one for that class, get returns it without calling the factory.
                return viewModelCls.newInstance() as T
            }
        }).get(viewModelCls)
    }
}
