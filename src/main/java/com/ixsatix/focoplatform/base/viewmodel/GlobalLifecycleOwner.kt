package com.ixsatix.focoplatform.base.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * 进程级的LifecycleOwner，用于不依附页面的协程与观察
 */
val globalLifecycleOwner: LifecycleOwner
    get() = ProcessLifecycleOwner.get()
