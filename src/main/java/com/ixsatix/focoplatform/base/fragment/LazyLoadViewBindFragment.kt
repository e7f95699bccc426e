/*
 * Calls lazyLoadData on the first onResume and resume on every later one, so loading waits until
 * the fragment is resumed.
 */
package com.ixsatix.focoplatform.base.fragment

import androidx.viewbinding.ViewBinding
import com.ixsatix.focoplatform.base.FocoViewBindingFragment

abstract class LazyLoadViewBindFragment<VB : ViewBinding> : FocoViewBindingFragment<VB>() {
    private var isDataLoaded = false

    override fun onResume() {
        super.onResume()
        tryLoadData()
    }

    /**
     * try load data
     */
    private fun tryLoadData() {
        // The flag lives in this instance, so a recreated fragment loads again.
        if (!isDataLoaded) {
            lazyLoadData()
            isDataLoaded = true
        } else {
            resume()
        }
    }

    /**
     * lazy load data when fragment visible to user
     */
    protected abstract fun lazyLoadData()


    /**
     * 数据已加载后，再次onResume时调用
     */
    protected open fun resume() {

    }
}
