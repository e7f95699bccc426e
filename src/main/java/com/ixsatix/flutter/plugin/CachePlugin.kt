/*
 * Lets Flutter clear and measure local caches. clearCache deletes four directories taken from
 * AppConfig, empties the DataTemDetailsResource table, asks the container bridge to clear its own
 * cache and then replies null. getCacheSize adds up only the image cache and video template
 * directories.
 */
package com.ixsatix.flutter.plugin

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.evrinia.daydaytobusiness.DbHelper
import com.evrinia.daydaytobusiness.modle.datamodle.DataTemDetailsResource
import com.evrinia.daydaytobusiness.refactor.AppConfig
import com.evrinia.daydaytobusiness.util.FileUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class CachePlugin {

    fun clearCache(call: MethodCall?, result: MethodChannel.Result) {
        FileUtils.deleteRecursively(File(AppConfig.getInstance().imageCacheDir))
        FileUtils.deleteRecursively(File(AppConfig.getInstance().h5Dir))
        FileUtils.deleteRecursively(File(AppConfig.getInstance().imageDefaultDir))
        FileUtils.deleteRecursively(File(AppConfig.getInstance().videoTemplateDir))

        // Database cleanup goes through the application context rather than an activity.
        DbHelper.clearTable(IxsatixApplication.getContext(), DataTemDetailsResource::class.java)

        val containerBridge = ShadowManager.getContainerBridge()
        containerBridge.clearAppCache()

        // The reply is sent only after every step has run. An exception from any step escapes
        // before this line, so Flutter gets no success reply.
        result.success(null)
    }

    fun getCacheSize(call: MethodCall?, result: MethodChannel.Result) {
        val imageCacheDirSize = FileUtils.getFolderSize(File(AppConfig.getInstance().imageCacheDir))
        val videoTemplateDirSize = FileUtils.getFolderSize(File(AppConfig.getInstance().videoTemplateDir))
        // Example: 3,000 units of images plus 7,000 of templates reports 10,000. The unit is
        // whatever FileUtils.getFolderSize returns.
        val totalSize = imageCacheDirSize + videoTemplateDirSize
        result.success(totalSize)
    }

}
