/*
 * Init component, flagged to run in the background, whose init only starts the weekly disk space
 * collection for the application.
 */
package com.ixsatix.android.apm.launch

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.android.apm.collect.DiskCollectManager
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit

/**
 * APM模块初始化入口
 *
 */
@Keep
@InitComponent(background = true)
class IxsatixApmLaunch : IComponentInit {
    override fun init(application: Application) {
        DiskCollectManager.startCollect(application)
    }
}
