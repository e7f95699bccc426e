package com.pelvivia.pelvivia.ui.home

import android.app.Application
import com.pelvivia.pelvivia.ui.home.vm.HomeChildViewModel

/**
 * The home exhibition's modules, held by the application: the launcher reloads them, so their
 * cache is fresh before the home screen opens.
 */
class HomeViewModel(application: Application) : HomeChildViewModel(application) {
    init {
        setKey(HomeChildFragment.KEY_APP_HOME)
    }
}
