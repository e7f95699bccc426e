/*
 * Makes sure onLoadData runs at most once per created view. A non-lazy panel loads as soon as
 * its view is created; a lazy one loads on its first onResume. Both paths share the dataLoaded
 * guard, so whichever comes first wins.
 */
package com.ixsatix.video.clip.edit.view.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.ixsatix.foundations.sdk.log.Logger

/**
 * MVVM 基类 Fragment
 * 核心原理 通过读取ViewModel + BindingView的全泛型从而省略大部分模板代码
 * 为Panel面板完成Lazy 加载的能力
 */
abstract class BaseVideoLazyFragment<VM : ViewModel, Binding : ViewBinding>(@LayoutRes private val layoutId: Int) : BaseVideoNavigationFragment<VM, Binding>(layoutId) {

    companion object {
        const val TAG = "BaseVideoLazyFragment"
    }

    private var dataLoaded = false

    override fun getLayoutId(): Int {
        return layoutId
    }

    abstract fun onLoadData()

    private fun tryLoadData() {
        if (!dataLoaded) {
            // The flag is set before the call, so a throwing onLoadData is not retried on the next
            // resume.
            dataLoaded = true
            onLoadData()
            Logger.info(TAG, "[tryLoadData] -> onLoadData")
        }
    }

    override fun onResume() {
        super.onResume()
        tryLoadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataLoaded = false
        // lazy panels load their data in onResume instead
        if (!config.data.isLazyLoad()) {
            tryLoadData()
        }
    }
}
