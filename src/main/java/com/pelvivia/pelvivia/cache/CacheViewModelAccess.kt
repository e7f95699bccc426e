package com.pelvivia.pelvivia.cache

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pelvivia.app.FocoApplication
import com.ixsatix.foundations.framework.application.IxsatixApplication

/**
 * Resolves the CacheViewModel scoped to the application's ViewModelStore, so every caller shares
 * one instance and its LiveData. The application must be a FocoApplication.
 */
object CacheViewModelAccess {

    @JvmStatic
    fun getCacheViewModel(): CacheViewModel {
        return ViewModelProvider(IxsatixApplication.getApplication() as FocoApplication as ViewModelStoreOwner).get(CacheViewModel::class.java)
    }
}
