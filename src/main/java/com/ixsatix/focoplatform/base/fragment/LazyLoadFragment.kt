package com.ixsatix.focoplatform.base.fragment

import com.ixsatix.focoplatform.base.FocoFragment

/**
 * 懒加载模板
 * 提供懒加载触发的assist方法,lazyLoadData()方法在实现类中自行实现
 * */
abstract class LazyLoadFragment : FocoFragment() {
    private var isDataLoaded = false

    override fun onResume() {
        super.onResume()
        tryLoadData()
    }

    /**
     * try load data
     */
    private fun tryLoadData() {
        // The flag is set only after lazyLoadData returns. If it throws, the flag stays false and
        // the next onResume tries again.
        if (!isDataLoaded) {
            lazyLoadData()
            isDataLoaded = true
        }
    }

    /**
     * lazy load data when fragment visible to user
     */
    protected abstract fun lazyLoadData()
}
