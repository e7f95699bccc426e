/*
 * Stores the Application once at startup. Reading application before initFocoUtils throws
 * UninitializedPropertyAccessException.
 */
package com.ixsatix.focoplatform.utils.foco

import android.app.Application

/**
 * 平台工具的初始化入口：保存Application供不持有Context的工具使用
 */
object FocoUtils {

    lateinit var application: Application
        private set

    fun initFocoUtils(application: Application) {
        this.application = application
    }
}
